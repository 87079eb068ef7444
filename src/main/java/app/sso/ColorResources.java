package app.sso;

/** The sign-in module's color resource ids, as the generated R gives them. */
public final class ColorResources {
    private ColorResources() {
    }

    public static final int colorPrimary = R.color.colorPrimary;
    public static final int textColorSecondary = R.color.textColorSecondary;
}
