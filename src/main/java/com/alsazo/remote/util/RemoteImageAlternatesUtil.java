/*
 * Chooses an image crop for a teaser. It uses the screen width, read once at creation, and a
 * teaser count per row from Config. The target width is the screen width divided by the teasers
 * per row. pick scans the list once to find both the narrowest crop that reaches that width and
 * the widest crop overall.
 */
package com.alsazo.remote.util;

import android.content.Context;

import com.alsazo.remote.model.content.ContentImage;

import java.util.List;

/**
 * Picks the image crop that fits a teaser: the narrowest alternate at least as wide as the teaser,
 * or the widest one when none is.
 */
public class RemoteImageAlternatesUtil {

    private final Config config;
    private final int screenWidth;

    private RemoteImageAlternatesUtil(Config config, int screenWidth) {
        this.config = config;
        this.screenWidth = screenWidth;
    }

    public static RemoteImageAlternatesUtil create(Context context, Config config) {
        return new RemoteImageAlternatesUtil(config, context.getResources().getDisplayMetrics().widthPixels);
    }

    public boolean isEnabled() {
        return config.enabled;
    }

    public ContentImage.Alternate getAlternateForLargeTeaser(List<ContentImage.Alternate> alternates) {
        // Example: a 1080 px screen with 2 large teasers per row targets 540 px, and from widths
        // 400, 600 and 800 the 600 crop is chosen. A count of 0 or less is treated as 1.
        return pick(alternates, screenWidth / Math.max(1, config.largeTeasersPerRow));
    }

    public ContentImage.Alternate getAlternateForSmallTeaser(List<ContentImage.Alternate> alternates) {
        return pick(alternates, screenWidth / Math.max(1, config.smallTeasersPerRow));
    }

    private ContentImage.Alternate pick(List<ContentImage.Alternate> alternates, int width) {
        ContentImage.Alternate fitting = null;
        ContentImage.Alternate widest = null;
        for (ContentImage.Alternate alternate : alternates) {
            // On equal widths the earlier crop is kept, both for the widest and for the fitting
            // choice.
            if (widest == null || alternate.getWidth() > widest.getWidth()) {
                widest = alternate;
            }
            if (alternate.getWidth() >= width && (fitting == null || alternate.getWidth() < fitting.getWidth())) {
                fitting = alternate;
            }
        }
        // An empty list gives null.
        return fitting != null ? fitting : widest;
    }

    public static class Config {
        final boolean enabled;
        final boolean tablet;
        final int largeTeasersPerRow;
        final int smallTeasersPerRow;

        public Config(boolean enabled, boolean tablet, int largeTeasersPerRow, int smallTeasersPerRow) {
            this.enabled = enabled;
            this.tablet = tablet;
            this.largeTeasersPerRow = largeTeasersPerRow;
            this.smallTeasersPerRow = smallTeasersPerRow;
        }
    }
}
