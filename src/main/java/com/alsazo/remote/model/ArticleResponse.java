package com.alsazo.remote.model;

import com.alsazo.remote.model.content.ArticleContent;

import java.util.List;

/**
 * One article: its metadata under "data" and its body items under "included".
 */
public class ArticleResponse {

    /**
     * Stands for an article the adapter could not read; topic processing skips it.
     */
    public static final ArticleResponse IGNORED = new ArticleResponse();

    private ArticleMetadata data;
    private List<ArticleContent> included;

    public ArticleMetadata getData() {
        return data;
    }

    public List<ArticleContent> getIncluded() {
        return included;
    }
}
