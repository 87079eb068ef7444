package tv.teads.sdk.android;

/**
 * Stand-in for the Teads in-read video ad SDK, which is not served: why an ad did not load.
 */
public final class AdFailedReason {

    /** No ad for this request. */
    public static final int NO_FILL = 1;

    private final int code;
    private final String message;

    public AdFailedReason(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "AdFailedReason(" + code + ", " + message + ")";
    }
}
