package app.sso;

/** The sign-in module's attr resource ids, as the generated R gives them. */
public final class AttrResources {
    private AttrResources() {
    }

    public static final int colorErrorSurface = R.attr.colorErrorSurface;
    public static final int colorOnError = R.attr.colorOnError;
    public static final int colorPrimary = R.attr.colorPrimary;
    public static final int colorSurface = R.attr.colorSurface;
}
