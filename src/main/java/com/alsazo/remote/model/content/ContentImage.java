/*
 * An image item that must carry at least one image URL; Alternate is one named crop with its width
 * and height in pixels.
 */
package com.alsazo.remote.model.content;

import android.text.TextUtils;

public class ContentImage extends LeadMediaContent {

    @Override
    public boolean isValid() {
        // Fails only when both URLs are empty, so either size alone is enough.
        return super.isValid()
                && !(TextUtils.isEmpty(getLargeImageUrl()) && TextUtils.isEmpty(getSmallImageUrl()));
    }

    /**
     * One crop of an image, put into the image's URL template.
     */
    public static class Alternate {
        private String crop;
        private int width;
        private int height;

        public String getCrop() {
            return crop;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
