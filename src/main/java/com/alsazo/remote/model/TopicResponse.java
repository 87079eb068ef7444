package com.alsazo.remote.model;

import java.util.Collections;
import java.util.List;

/**
 * A topic feed: its articles, in feed order, under "included".
 */
public class TopicResponse {

    private List<ArticleResponse> included;

    /**
     * Never null: a feed without "included" gives an empty list.
     */
    public List<ArticleResponse> getIncludedSafe() {
        return included == null ? Collections.emptyList() : included;
    }

    @Override
    public String toString() {
        return "TopicResponse{included=" + getIncludedSafe().size() + '}';
    }
}
