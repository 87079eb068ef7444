package com.jaltevio.notifications;

import android.app.Activity;

/**
 * A push deep link to an article, opened in the given activity. The activity stays open; the
 * subscriber finishes it once it has handled the link.
 */
public class DeepLinkEvent {
    private final Activity activity;
    private final String articleId;

    public DeepLinkEvent(Activity activity, String articleId) {
        this.activity = activity;
        this.articleId = articleId;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getArticleId() {
        return articleId;
    }
}
