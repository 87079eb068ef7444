package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit, which is not served: the app's consumer key and secret. They are kept;
 * nothing signs in with them.
 */
public class TwitterAuthConfig {

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
