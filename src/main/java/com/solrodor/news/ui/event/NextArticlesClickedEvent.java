package com.solrodor.news.ui.event;

/**
 * A teaser in an article's next-articles footer was tapped; the pager moves to that article.
 */
public class NextArticlesClickedEvent {
    private final String articleId;

    public NextArticlesClickedEvent(String articleId) {
        this.articleId = articleId;
    }

    public String getArticleId() {
        return articleId;
    }
}
