/*
 * Mirrors the sign-in module's string ids from R as public constants, each field copied from the R
 * string of the same name when the class loads. Nothing is formatted or looked up here: callers
 * still pass these ids to a Resources or Context call to get the text. A string removed from R
 * breaks compilation at its line below.
 */
package app.sso;

/** The sign-in module's string resource ids, as the generated R gives them. */
public final class SsoStrings {
    /**
     * Private and empty, so the holder cannot be instantiated.
     */
    private SsoStrings() {
    }

    /**
     * These are the ids with the short sso_ prefix. The rest share a longer prefix and are grouped
     * below by the next word in their names.
     */
    public static final int sso_profile_reload = R.string.sso_profile_reload;
    public static final int sso_profile_update = R.string.sso_profile_update;
    public static final int sso_username_validating = R.string.sso_username_validating;
    /**
     * Error-message ids, set apart from the field labels by the error_ part of their names.
     */
    public static final int trinity_mirror_error_email_limit_reached = R.string.trinity_mirror_error_email_limit_reached;
    public static final int trinity_mirror_error_expired_token = R.string.trinity_mirror_error_expired_token;
    public static final int trinity_mirror_error_generic_error = R.string.trinity_mirror_error_generic_error;
    public static final int trinity_mirror_error_invalid_email = R.string.trinity_mirror_error_invalid_email;
    public static final int trinity_mirror_error_invalid_email_address = R.string.trinity_mirror_error_invalid_email_address;
    public static final int trinity_mirror_error_invalid_login_or_pass = R.string.trinity_mirror_error_invalid_login_or_pass;
    public static final int trinity_mirror_error_no_connection = R.string.trinity_mirror_error_no_connection;
    public static final int trinity_mirror_error_not_empty = R.string.trinity_mirror_error_not_empty;
    /**
     * The name on the right must match R's spelling letter for letter, since it is a plain field
     * reference into the generated class.
     */
    public static final int trinity_mirror_error_not_maching_value = R.string.trinity_mirror_error_not_maching_value;
    public static final int trinity_mirror_field_email = R.string.trinity_mirror_field_email;
    public static final int trinity_mirror_field_last_name = R.string.trinity_mirror_field_last_name;
    public static final int trinity_mirror_field_name = R.string.trinity_mirror_field_name;
    public static final int trinity_mirror_field_password = R.string.trinity_mirror_field_password;
    /**
     * Ids named as content descriptions, one for each sign-in method in the name. Android passes
     * such text to accessibility services.
     */
    public static final int trinity_mirror_profile_content_desc_apple = R.string.trinity_mirror_profile_content_desc_apple;
    public static final int trinity_mirror_profile_content_desc_email = R.string.trinity_mirror_profile_content_desc_email;
    public static final int trinity_mirror_profile_content_desc_facebook = R.string.trinity_mirror_profile_content_desc_facebook;
    public static final int trinity_mirror_profile_content_desc_gmail = R.string.trinity_mirror_profile_content_desc_gmail;
    public static final int trinity_mirror_profile_content_desc_twitter = R.string.trinity_mirror_profile_content_desc_twitter;
    /**
     * The body comes as three separate line ids, so joining them, and in what order, is left to
     * the code that builds the message.
     */
    public static final int trinity_mirror_profile_email_body_line_1 = R.string.trinity_mirror_profile_email_body_line_1;
    public static final int trinity_mirror_profile_email_body_line_2 = R.string.trinity_mirror_profile_email_body_line_2;
    public static final int trinity_mirror_profile_email_body_line_3 = R.string.trinity_mirror_profile_email_body_line_3;
    public static final int trinity_mirror_profile_email_chooser_title = R.string.trinity_mirror_profile_email_chooser_title;
    public static final int trinity_mirror_profile_email_mailto = R.string.trinity_mirror_profile_email_mailto;
    public static final int trinity_mirror_profile_email_subject = R.string.trinity_mirror_profile_email_subject;
    /**
     * Register-form ids: the screen title, its two button labels and the optional-section title.
     */
    public static final int trinity_mirror_register = R.string.trinity_mirror_register;
    public static final int trinity_mirror_register_email_continue_button = R.string.trinity_mirror_register_email_continue_button;
    public static final int trinity_mirror_register_email_register_button = R.string.trinity_mirror_register_email_register_button;
    public static final int trinity_mirror_register_form_optional_title = R.string.trinity_mirror_register_form_optional_title;
    public static final int trinity_mirror_register_form_title = R.string.trinity_mirror_register_form_title;
    /**
     * One consent text id and two ids named for its clickable parts. This class does not tie them
     * together.
     */
    public static final int trinity_mirror_registration_consent_clickable_privacy = R.string.trinity_mirror_registration_consent_clickable_privacy;
    public static final int trinity_mirror_registration_consent_clickable_tc = R.string.trinity_mirror_registration_consent_clickable_tc;
    public static final int trinity_mirror_registration_consent_text = R.string.trinity_mirror_registration_consent_text;
    public static final int trinity_mirror_send = R.string.trinity_mirror_send;
    /**
     * Display names for the four social sign-in providers, matching the four content descriptions
     * above.
     */
    public static final int trinity_mirror_social_network_apple = R.string.trinity_mirror_social_network_apple;
    public static final int trinity_mirror_social_network_facebook = R.string.trinity_mirror_social_network_facebook;
    public static final int trinity_mirror_social_network_google = R.string.trinity_mirror_social_network_google;
    public static final int trinity_mirror_social_network_twitter = R.string.trinity_mirror_social_network_twitter;
    /**
     * Ids for the update-password loading message and for its success title and text.
     */
    public static final int trinity_mirror_update_password_loading = R.string.trinity_mirror_update_password_loading;
    public static final int trinity_mirror_update_password_success_text = R.string.trinity_mirror_update_password_success_text;
    public static final int trinity_mirror_update_password_success_title = R.string.trinity_mirror_update_password_success_title;
}
