/*
 * Reads the lead media image fields straight from the item's attributes.
 */
package com.alsazo.remote.model.content;

import java.util.Collections;
import java.util.List;

/**
 * An item that can stand as an article's lead media (image, video, gallery, podcast).
 */
public abstract class LeadMediaContent extends ArticleContent {

    public String getLargeImageUrl() {
        return getAttributes().largeImageUrl;
    }

    public String getSmallImageUrl() {
        return getAttributes().smallImageUrl;
    }

    /**
     * A null list becomes an empty one, so callers can loop over it without a null check.
     */
    public List<ContentImage.Alternate> getLeadMediaImageAlternates() {
        List<ContentImage.Alternate> alternates = getAttributes().imageAlternates;
        return alternates == null ? Collections.emptyList() : alternates;
    }

    /**
     * A null template becomes an empty string, while the large and small URLs above are returned
     * as stored, null included.
     */
    public String getLeadMediaImageTemplateUrl() {
        String template = getAttributes().imageTemplateUrl;
        return template == null ? "" : template;
    }
}
