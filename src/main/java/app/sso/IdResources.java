/*
 * Copies forty-five view ids from R into constants, in alphabetical order; the words in each name
 * group them by layout: login and register email, forget, chooser, spinner, profile,
 * update_password, email verification and account creation.
 */
package app.sso;

/** The sign-in module's id resource ids, as the generated R gives them. */
public final class IdResources {
    /**
     * Private, so the class is never instantiated; the ids are read statically.
     */
    private IdResources() {
    }

    /**
     * Toolbar ids of the login_email and register_email layouts.
     */
    public static final int bar_trinity_mirror_login_email_toolbar = R.id.bar_trinity_mirror_login_email_toolbar;
    public static final int bar_trinity_mirror_register_email_toolbar = R.id.bar_trinity_mirror_register_email_toolbar;
    /**
     * The three forget ids: retry after an error, reset, and done after success.
     */
    public static final int bt_trinity_mirror_forget_error_retry = R.id.bt_trinity_mirror_forget_error_retry;
    public static final int bt_trinity_mirror_forget_reset = R.id.bt_trinity_mirror_forget_reset;
    public static final int bt_trinity_mirror_forget_success_done = R.id.bt_trinity_mirror_forget_success_done;
    /**
     * The register_email create and reset ids, then the forgot_email field id.
     */
    public static final int bt_trinity_mirror_register_email_create = R.id.bt_trinity_mirror_register_email_create;
    public static final int bt_trinity_mirror_register_email_reset = R.id.bt_trinity_mirror_register_email_reset;
    public static final int ev_trinity_mirror_forgot_email = R.id.ev_trinity_mirror_forgot_email;
    /**
     * Icon ids of the chooser and the login button; their text ids appear further down with the
     * tv_ prefix.
     */
    public static final int iv_trinity_mirror_chooser_icon = R.id.iv_trinity_mirror_chooser_icon;
    public static final int iv_trinity_mirror_login_button_icon = R.id.iv_trinity_mirror_login_button_icon;
    /**
     * Container ids: the login_email root, the register container, the register_email field group
     * and the social button.
     */
    public static final int ll_trinity_mirror_login_email_root = R.id.ll_trinity_mirror_login_email_root;
    public static final int ll_trinity_mirror_register_container = R.id.ll_trinity_mirror_register_container;
    public static final int ll_trinity_mirror_register_email_fields = R.id.ll_trinity_mirror_register_email_fields;
    public static final int ll_trinity_mirror_social_button = R.id.ll_trinity_mirror_social_button;
    /**
     * The spinner id; its error text id is the last constant in the list.
     */
    public static final int spinner_trinity_mirror = R.id.spinner_trinity_mirror;
    /**
     * The account-created done button id, then the email-verification success text and title ids.
     */
    public static final int trinity_mirror_account_created_done_button = R.id.trinity_mirror_account_created_done_button;
    public static final int trinity_mirror_email_verification_success_text = R.id.trinity_mirror_email_verification_success_text;
    public static final int trinity_mirror_email_verification_success_title = R.id.trinity_mirror_email_verification_success_title;
    /**
     * One input layout id, with no layout word in its name.
     */
    public static final int trinity_mirror_input_layout = R.id.trinity_mirror_input_layout;
    /**
     * Profile ids: accounts, avatar and its container, the email-us and reset buttons, the default
     * avatar, field parts, name, email, password and username fields, scroll view and toolbar.
     */
    public static final int trinity_mirror_profile_accounts = R.id.trinity_mirror_profile_accounts;
    public static final int trinity_mirror_profile_avatar = R.id.trinity_mirror_profile_avatar;
    public static final int trinity_mirror_profile_avatar_container = R.id.trinity_mirror_profile_avatar_container;
    public static final int trinity_mirror_profile_button_email_us = R.id.trinity_mirror_profile_button_email_us;
    public static final int trinity_mirror_profile_button_reset = R.id.trinity_mirror_profile_button_reset;
    public static final int trinity_mirror_profile_default_avatar = R.id.trinity_mirror_profile_default_avatar;
    public static final int trinity_mirror_profile_email = R.id.trinity_mirror_profile_email;
    /**
     * The three field_ ids name the description, icon and value of a profile field.
     */
    public static final int trinity_mirror_profile_field_desc = R.id.trinity_mirror_profile_field_desc;
    public static final int trinity_mirror_profile_field_icon = R.id.trinity_mirror_profile_field_icon;
    public static final int trinity_mirror_profile_field_value = R.id.trinity_mirror_profile_field_value;
    public static final int trinity_mirror_profile_first_name = R.id.trinity_mirror_profile_first_name;
    public static final int trinity_mirror_profile_last_name = R.id.trinity_mirror_profile_last_name;
    public static final int trinity_mirror_profile_nested_scroll_view = R.id.trinity_mirror_profile_nested_scroll_view;
    public static final int trinity_mirror_profile_password = R.id.trinity_mirror_profile_password;
    public static final int trinity_mirror_profile_toolbar = R.id.trinity_mirror_profile_toolbar;
    public static final int trinity_mirror_profile_username = R.id.trinity_mirror_profile_username;
    /**
     * The update_password ids: confirm, container, form, password and reset button.
     */
    public static final int trinity_mirror_update_password_confirm = R.id.trinity_mirror_update_password_confirm;
    public static final int trinity_mirror_update_password_container = R.id.trinity_mirror_update_password_container;
    public static final int trinity_mirror_update_password_form = R.id.trinity_mirror_update_password_form;
    public static final int trinity_mirror_update_password_password = R.id.trinity_mirror_update_password_password;
    public static final int trinity_mirror_update_password_reset_button = R.id.trinity_mirror_update_password_reset_button;
    /**
     * Text view ids: chooser text, login button title, register email consent, register title and
     * spinner error.
     */
    public static final int tv_trinity_mirror_chooser_text = R.id.tv_trinity_mirror_chooser_text;
    public static final int tv_trinity_mirror_login_button_title = R.id.tv_trinity_mirror_login_button_title;
    public static final int tv_trinity_mirror_register_email_consent = R.id.tv_trinity_mirror_register_email_consent;
    public static final int tv_trinity_mirror_register_title = R.id.tv_trinity_mirror_register_title;
    public static final int tv_trinity_mirror_spinner_error = R.id.tv_trinity_mirror_spinner_error;
}
