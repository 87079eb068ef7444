/*
 * Mirrors the sign-in module's layout ids from R into public constants, one field per layout, each
 * copied from the R field of the same name when the class is first loaded. The class holds no
 * state and does no work beyond those copies, so dropping or renaming a layout in R makes this
 * file fail to compile until the matching line changes.
 */
package app.sso;

/** The sign-in module's layout resource ids, as the generated R gives them. */
public final class LayoutResources {
    /**
     * Private and empty, so the class cannot be instantiated and only its static fields are read.
     */
    private LayoutResources() {
    }

    public static final int jaltevio_sso_activity_forgot_password = R.layout.jaltevio_sso_activity_forgot_password;
    public static final int jaltevio_sso_activity_forgot_password_error = R.layout.jaltevio_sso_activity_forgot_password_error;
    public static final int jaltevio_sso_activity_forgot_password_success = R.layout.jaltevio_sso_activity_forgot_password_success;
    public static final int jaltevio_sso_activity_profile = R.layout.jaltevio_sso_activity_profile;
    public static final int jaltevio_sso_activity_profile_entry = R.layout.jaltevio_sso_activity_profile_entry;
    public static final int jaltevio_sso_activity_register_email = R.layout.jaltevio_sso_activity_register_email;
    public static final int jaltevio_sso_activity_update_password = R.layout.jaltevio_sso_activity_update_password;
    public static final int jaltevio_sso_button_social_network = R.layout.jaltevio_sso_button_social_network;
    public static final int jaltevio_sso_email_verification_success = R.layout.jaltevio_sso_email_verification_success;
    public static final int jaltevio_sso_fragment_register_email = R.layout.jaltevio_sso_fragment_register_email;
    public static final int jaltevio_sso_register_combo_field_def = R.layout.jaltevio_sso_register_combo_field_def;
    public static final int jaltevio_sso_register_field_def = R.layout.jaltevio_sso_register_field_def;
    public static final int jaltevio_sso_row_hint_chooser = R.layout.jaltevio_sso_row_hint_chooser;
    public static final int jaltevio_sso_row_hint_chooser_resume = R.layout.jaltevio_sso_row_hint_chooser_resume;
}
