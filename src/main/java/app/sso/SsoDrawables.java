package app.sso;

/** The sign-in module's drawable resource ids, as the generated R gives them. */
public final class SsoDrawables {
    private SsoDrawables() {
    }

    public static final int ic_sso_apple = R.drawable.ic_sso_apple;
    public static final int ic_sso_facebook = R.drawable.ic_sso_facebook;
    public static final int ic_sso_google = R.drawable.ic_sso_google;
    public static final int ic_sso_twitter = R.drawable.ic_sso_twitter;
}
