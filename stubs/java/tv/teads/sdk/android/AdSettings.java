package tv.teads.sdk.android;

/**
 * Stand-in for the Teads in-read video ad SDK, which is not served: the settings of one ad request
 * (page URL and light theme). Nothing is sent anywhere.
 */
public final class AdSettings {

    private final String pageUrl;
    private final boolean lightMode;

    private AdSettings(Builder builder) {
        this.pageUrl = builder.pageUrl;
        this.lightMode = builder.lightMode;
    }

    public static final class Builder {
        private String pageUrl;
        private boolean lightMode;

        /** The ad uses light colours (the app's day theme). */
        public Builder useLightMode() {
            this.lightMode = true;
            return this;
        }

        /** The URL of the page the ad is shown in. */
        public Builder pageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
            return this;
        }

        public AdSettings build() {
            return new AdSettings(this);
        }
    }
}
