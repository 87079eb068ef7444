package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Stand-in for Twitter Kit, which is not served: the settings Twitter Kit is initialised with.
 */
public class TwitterConfig {

    private final Context context;
    private final TwitterAuthConfig authConfig;
    private final boolean debug;

    private TwitterConfig(Builder builder) {
        this.context = builder.context;
        this.authConfig = builder.authConfig;
        this.debug = builder.debug;
    }

    public static class Builder {
        private final Context context;
        private TwitterAuthConfig authConfig;
        private boolean debug;

        public Builder(Context context) {
            // A null context throws NullPointerException in this builder, where Twitter Kit's
            // builder throws IllegalArgumentException.
            this.context = context.getApplicationContext();
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(this);
        }
    }
}
