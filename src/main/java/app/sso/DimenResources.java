/*
 * Copies five dimension ids from R into constants: two gap sizes and three sizes or margins for
 * the profile's account-provider icons and default avatar.
 */
package app.sso;

/** The sign-in module's dimen resource ids, as the generated R gives them. */
public final class DimenResources {
    /**
     * Private, so the class only holds constants.
     */
    private DimenResources() {
    }

    public static final int trinity_mirror_gap_normal = R.dimen.trinity_mirror_gap_normal;
    public static final int trinity_mirror_gap_small = R.dimen.trinity_mirror_gap_small;
    public static final int trinity_mirror_profile_account_provider_margin = R.dimen.trinity_mirror_profile_account_provider_margin;
    public static final int trinity_mirror_profile_account_provider_size = R.dimen.trinity_mirror_profile_account_provider_size;
    public static final int trinity_mirror_profile_default_avatar_size = R.dimen.trinity_mirror_profile_default_avatar_size;
}
