package app.sso;

/** The sign-in module's color resource ids, as the generated R gives them. */
public final class SsoColors {
    private SsoColors() {
    }

    public static final int colorOnPrimary = R.color.colorOnPrimary;
    public static final int trinity_mirror_apple_color = R.color.trinity_mirror_apple_color;
    public static final int trinity_mirror_facebook_color = R.color.trinity_mirror_facebook_color;
    public static final int trinity_mirror_google_color = R.color.trinity_mirror_google_color;
    public static final int trinity_mirror_twitter_color = R.color.trinity_mirror_twitter_color;
}
