package com.alsazo.remote.model.content;

import java.util.Collections;
import java.util.List;

/**
 * A gallery: its images come under "included", beside "data".
 */
public class ContentGallery extends LeadMediaContent {

    private List<ContentImage> included;

    public List<ContentImage> getIncluded() {
        return included == null ? Collections.emptyList() : included;
    }
}
