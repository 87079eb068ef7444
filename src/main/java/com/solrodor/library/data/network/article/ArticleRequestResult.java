package com.solrodor.library.data.network.article;

import com.jaltevio.model.ArticleUi;

/**
 * A fetched article, with the id it was requested under.
 */
public class ArticleRequestResult {
    public final String articleId;
    public final ArticleUi articleUi;

    public ArticleRequestResult(String articleId, ArticleUi articleUi) {
        this.articleId = articleId;
        this.articleUi = articleUi;
    }
}
