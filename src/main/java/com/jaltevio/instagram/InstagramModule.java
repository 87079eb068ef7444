package com.jaltevio.instagram;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * Settings of the Instagram embed client: its HTTP client and the two service keys (app id and
 * client token) the embed service is called with. MirrorInitializer sets them once.
 */
public final class InstagramModule {

    private static volatile Config config;

    private InstagramModule() {
    }

    public static void init(Config newConfig) {
        config = newConfig;
    }

    public static Config getConfig() {
        return config;
    }

    public static final class Config {
        public final Context context;
        public final boolean debug;
        public final OkHttpClient okHttpClient;
        public final String appId;
        public final String clientToken;

        public Config(Context context, boolean debug, OkHttpClient okHttpClient, String appId, String clientToken) {
            this.context = context;
            this.debug = debug;
            this.okHttpClient = okHttpClient;
            this.appId = appId;
            this.clientToken = clientToken;
        }
    }
}
