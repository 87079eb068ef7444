package app.sso;

/** The sign-in module's styleable resource ids, as the generated R gives them. */
public final class StyleableResources {
    private StyleableResources() {
    }

    public static final int[] SocialButton = R.styleable.SocialButton;
    public static final int SocialButton_icon = R.styleable.SocialButton_icon;
    public static final int SocialButton_label = R.styleable.SocialButton_label;
    public static final int SocialButton_minWidth = R.styleable.SocialButton_minWidth;
    public static final int SocialButton_textColor = R.styleable.SocialButton_textColor;
}
