/*
 * Carries a fetched article to listeners, unpacked from an ArticleRequestResult, with the id the
 * request was made under.
 */
package com.solrodor.library.event;

import com.jaltevio.model.ArticleUi;
import com.solrodor.library.data.network.article.ArticleRequestResult;

/**
 * A requested article was fetched and stored.
 */
public class ArticleRequestContentEvent {
    public final String requestedArticleId;
    public final ArticleUi article;

    public ArticleRequestContentEvent(ArticleRequestResult result) {
        this.requestedArticleId = result.articleId;
        this.article = result.articleUi;
    }
}
