package com.solrodor.library.event;

/**
 * A requested article could not be fetched or stored.
 */
public class ArticleRequestErrorEvent {
    public final String articleId;
    public final Throwable throwable;

    public ArticleRequestErrorEvent(String articleId, Throwable throwable) {
        this.articleId = articleId;
        this.throwable = throwable;
    }
}
