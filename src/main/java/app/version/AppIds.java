/*
 * Copies view ids from the R class of the imported package into public constants, one per view,
 * set once when the class is first loaded. It holds no state and has no methods. A view id dropped
 * from that R makes this class fail to compile at its line.
 */
package app.version;

import com.jaltevio.corkbeo.R;

/**
 * View ids of the my-account settings bindings, as in the generated R.
 */
public final class AppIds {
    /**
     * Every id comes from the imported R, not from an R in this package.
     */
    public static final int btnContactUs = R.id.btnContactUs;
    public static final int btnDarkMode = R.id.btnDarkMode;
    public static final int btnDevOptions = R.id.btnDevOptions;
    public static final int btnMyDetails = R.id.btnMyDetails;
    public static final int btnMyPrivacy = R.id.btnMyPrivacy;
    public static final int btnNotifications = R.id.btnNotifications;
    public static final int btnPrivacyPolicy = R.id.btnPrivacyPolicy;
    public static final int btnShare = R.id.btnShare;
    public static final int btnTermsAndConditions = R.id.btnTermsAndConditions;
    public static final int btnVersion = R.id.btnVersion;
    public static final int divFirstDivider = R.id.divFirstDivider;
    public static final int flSsoAccountContainer = R.id.flSsoAccountContainer;
    public static final int llExtras = R.id.llExtras;
    public static final int llItems = R.id.llItems;
    public static final int llMyAccountExtras = R.id.llMyAccountExtras;
    public static final int llMyAccountPreferences = R.id.llMyAccountPreferences;
    public static final int llMyAccountUserOptions = R.id.llMyAccountUserOptions;
    public static final int switchNotifications = R.id.switchNotifications;
    public static final int tvApiEndpoint = R.id.tvApiEndpoint;
    public static final int tvVersion = R.id.tvVersion;

    /**
     * Private and empty, so the constants can only be read statically.
     */
    private AppIds() {
    }
}
