package com.twitter.sdk.android.core.models;

/**
 * Stand-in for Twitter Kit, which is not served: a tweet, its id and text.
 */
public class Tweet {

    public final long id;
    public final String text;

    public Tweet(long id, String text) {
        this.id = id;
        this.text = text;
    }

    public long getId() {
        return id;
    }
}
