package com.twitter.sdk.android.core.models;

/**
 * Stand-in for Twitter Kit, which is not served: builds a tweet (the app builds one to show an error
 * text in a tweet view).
 */
public class TweetBuilder {

    private long id;
    private String text;

    public TweetBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public Tweet build() {
        return new Tweet(id, text);
    }
}
