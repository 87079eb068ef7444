/*
 * Copies nine drawable ids from R into constants: five profile account icons, the default profile
 * avatar, and three profile field icons for account, mail and password.
 */
package app.sso;

/** The sign-in module's drawable resource ids, as the generated R gives them. */
public final class DrawableResources {
    /**
     * Private, so the class is never instantiated and serves only as a holder of the drawable
     * constants.
     */
    private DrawableResources() {
    }

    /**
     * The five ic_profile_account_ icons pair with the account-provider size and margin in
     * DimenResources.
     */
    public static final int ic_profile_account_apple = R.drawable.ic_profile_account_apple;
    public static final int ic_profile_account_facebook = R.drawable.ic_profile_account_facebook;
    public static final int ic_profile_account_gmail = R.drawable.ic_profile_account_gmail;
    public static final int ic_profile_account_mail = R.drawable.ic_profile_account_mail;
    public static final int ic_profile_account_twitter = R.drawable.ic_profile_account_twitter;
    public static final int ic_profile_default_avatar = R.drawable.ic_profile_default_avatar;
    public static final int ic_profile_field_account = R.drawable.ic_profile_field_account;
    public static final int ic_profile_field_mail = R.drawable.ic_profile_field_mail;
    public static final int ic_profile_field_password = R.drawable.ic_profile_field_password;
}
