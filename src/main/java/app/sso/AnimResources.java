package app.sso;

/** The sign-in module's anim resource ids, as the generated R gives them. */
public final class AnimResources {
    private AnimResources() {
    }

    public static final int jaltevio_slide_in = R.anim.jaltevio_slide_in;
    public static final int jaltevio_slide_out = R.anim.jaltevio_slide_out;
}
