package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.twitter.sdk.android.core.models.Tweet;

/**
 * Stand-in for Twitter Kit, which is not served: shows a tweet's text in the given style. Tweet
 * actions (like, share) are a flag only.
 */
public class TweetView extends LinearLayout {

    private final Tweet tweet;
    private boolean tweetActionsEnabled = true;

    public TweetView(Context context, Tweet tweet, int styleResId) {
        super(context, null, 0, styleResId);
        this.tweet = tweet;
        setOrientation(VERTICAL);
        TextView text = new TextView(context);
        text.setText(tweet.text);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public long getTweetId() {
        return tweet == null ? -1L : tweet.getId();
    }

    public void setTweetActionsEnabled(boolean enabled) {
        this.tweetActionsEnabled = enabled;
    }
}
