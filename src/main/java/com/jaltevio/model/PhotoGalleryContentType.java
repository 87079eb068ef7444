package com.jaltevio.model;

import java.util.List;

/**
 * A photo gallery of an article: its title and its images in order.
 */
public class PhotoGalleryContentType {

    private final String title;
    private final List<ImageContentType> images;

    public PhotoGalleryContentType(String title, List<ImageContentType> images) {
        this.title = title;
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public List<ImageContentType> getImages() {
        return images;
    }
}
