package app.ads.core;

/**
 * The advert settings, set once by the App class from its resources: the Teads placement id and
 * whether the article MPU and banner slots are on.
 */
public final class AdsModule {

    private static final AdsModule INSTANCE = new AdsModule();

    private Config config;

    private AdsModule() {
    }

    public static void init(Config config) {
        INSTANCE.config = config;
    }

    /** Throws while init has not run. */
    public static Config getConfig() {
        if (INSTANCE.config == null) {
            throw new IllegalStateException("AdsModule.init has not been called");
        }
        return INSTANCE.config;
    }

    public static AdsModule instance() {
        return INSTANCE;
    }

    /** The Teads placement id, which the in-read ad factory reads under this name. */
    public int maxAds() {
        return getConfig().teadsPid;
    }

    public static final class Config {
        private final int teadsPid;
        private final boolean articleMpuEnabled;
        private final boolean articleBannerEnabled;

        public Config(int teadsPid, boolean articleMpuEnabled, boolean articleBannerEnabled) {
            this.teadsPid = teadsPid;
            this.articleMpuEnabled = articleMpuEnabled;
            this.articleBannerEnabled = articleBannerEnabled;
        }

        public boolean isArticleMpuEnabled() {
            return articleMpuEnabled;
        }

        public boolean isArticleBannerEnabled() {
            return articleBannerEnabled;
        }
    }
}
