package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit, which is not served. initialize() keeps the config; no Twitter API is
 * ever reached.
 */
public final class Twitter {

    private static volatile TwitterConfig config;

    private Twitter() {
    }

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
