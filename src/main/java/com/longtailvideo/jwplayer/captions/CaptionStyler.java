/*
 * Copies the user's system captioning preferences from CaptioningManager into the CaptionStyle of
 * a MediaItem, and creates that style if the item has none. applyCaptionStyle first clears every
 * style field, then fills only the values the platform reports. On API 19–20 the text and
 * background colors and the edge type are copied without checks; on API 21 and up each value is
 * copied only when the user has set it. Each color is converted with ColorUtils.toHexColor, and
 * its alpha byte becomes a 0–100 opacity through alphaToPercent.
 */
package com.longtailvideo.jwplayer.captions;

import android.os.Build;
import android.view.accessibility.CaptioningManager;

import com.longtailvideo.jwplayer.media.CaptionStyle;
import com.longtailvideo.jwplayer.media.MediaItem;
import com.longtailvideo.jwplayer.utils.ColorUtils;

/**
 * Applies the accessibility captioning settings to the caption style of a MediaItem
 * */
public final class CaptionStyler {

    /**
     * Supplies the enabled flag, the user style and the font scale. They are read again on each
     * applyCaptionStyle call, so settings changed between calls are picked up.
     */
    private CaptioningManager captioningManager;

    /**
     * @param captioningManager the {@link CaptioningManager} instance to use for retrieving caption settings
     */
    public CaptionStyler(CaptioningManager captioningManager) {
        this.captioningManager = captioningManager;
    }

    /**
     * Takes the top (alpha) byte of an ARGB int and scales it to a whole percent with integer
     * division: 0x80FFFFFF gives 128 * 100 / 255 = 50, and 0xFF000000 gives 100. The unsigned
     * shift keeps alphas of 128 and above from coming out negative.
     */
    private static int alphaToPercent(int alpha) {
        return (alpha >>> 24) * 100 / 255;
    }

    /**
     * Nulls each field that applyCaptionStyle can set, so a value from an earlier call does not
     * survive once the user has left that setting unset.
     */
    private static void resetStyle(CaptionStyle captionStyle) {
        // Clear all values before applying the accessibility settings
        captionStyle.setEdgeStyle(null);
        captionStyle.setBackgroundColor(null);
        captionStyle.setBackgroundOpacity(null);
        captionStyle.setWindowColor(null);
        captionStyle.setWindowOpacity(null);
        captionStyle.setColor(null);
        captionStyle.setFontSize(null);
        captionStyle.setFontOpacity(null);
    }

    /**
     * Applies the color, edge type, and font size settings of the {@link CaptioningManager}
     * to the given {@link MediaItem}
     * @param mediaItem The {@link MediaItem} to apply caption styling to
     * @return The updated {@link MediaItem}
     */
    public MediaItem applyCaptionStyle(MediaItem mediaItem) {
        // Leaves the item untouched before API 19 or when the user has captions off. Short-circuit
        // evaluation means isEnabled is never called on the older APIs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || !captioningManager.isEnabled()) {
            return mediaItem;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Compatible approach for api pre 21
            CaptionStyle captionStyle = mediaItem.getCaptionStyle();
            // A missing style is built from the builder's defaults and attached to the item before
            // it is filled, so the item keeps the same object that gets changed below.
            if (captionStyle == null) {
                captionStyle = new CaptionStyle.CaptionStyleBuilder().build();
                mediaItem.setCaptionStyle(captionStyle);
            }
            
            resetStyle(captionStyle);

            CaptioningManager.CaptionStyle androidStyle = this.captioningManager.getUserStyle();
            
            captionStyle.setColor(ColorUtils.toHexColor(androidStyle.foregroundColor));
            captionStyle.setFontOpacity(alphaToPercent(androidStyle.foregroundColor));
            
            captionStyle.setBackgroundColor(ColorUtils.toHexColor(androidStyle.backgroundColor));
            captionStyle.setBackgroundOpacity(alphaToPercent(androidStyle.backgroundColor));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                captionStyle.setWindowColor(ColorUtils.toHexColor(androidStyle.windowColor));
                captionStyle.setWindowOpacity(alphaToPercent(androidStyle.windowColor));
            }
            
            // Any edge type other than these three leaves the edge style null from the reset.
            switch(androidStyle.edgeType) {
                case CaptioningManager.CaptionStyle.EDGE_TYPE_NONE:
                    captionStyle.setEdgeStyle("none");
                    break;
                case CaptioningManager.CaptionStyle.EDGE_TYPE_OUTLINE:
                    captionStyle.setEdgeStyle("uniform");
                    break;
                case CaptioningManager.CaptionStyle.EDGE_TYPE_DROP_SHADOW:
                    captionStyle.setEdgeStyle("dropshadow");
                    break;
            }

            int defaultFontSize = 14;
            // A base size of 14 is scaled by the user's font scale and truncated toward zero: a
            // scale of 1.5 gives 21, and 1.3 gives 18.
            captionStyle.setFontSize((int) (defaultFontSize * this.captioningManager.getFontScale()));
        } else {
            // API 21 and up can get more detailed info about the current captioning settings
            CaptionStyle captionStyle = mediaItem.getCaptionStyle();
            if (captionStyle == null) {
                captionStyle = new CaptionStyle.CaptionStyleBuilder().build();
                mediaItem.setCaptionStyle(captionStyle);
            }
            
            resetStyle(captionStyle);

            CaptioningManager.CaptionStyle androidStyle = this.captioningManager.getUserStyle();

            // Each has-check copies a value only when the user has chosen it; unset values stay
            // null from the reset.
            if (androidStyle.hasForegroundColor()) {
                captionStyle.setColor(ColorUtils.toHexColor(androidStyle.foregroundColor));
                captionStyle.setFontOpacity(alphaToPercent(androidStyle.foregroundColor));
            }

            if (androidStyle.hasBackgroundColor()) {
                captionStyle.setBackgroundColor(ColorUtils.toHexColor(androidStyle.backgroundColor));
                captionStyle.setBackgroundOpacity(alphaToPercent(androidStyle.backgroundColor));
            }
            
            // Maps all five platform edge types; any other value leaves the edge style null.
            if (androidStyle.hasEdgeType()) {
                switch(androidStyle.edgeType) {
                    case CaptioningManager.CaptionStyle.EDGE_TYPE_NONE:
                        captionStyle.setEdgeStyle("none");
                        break;
                    case CaptioningManager.CaptionStyle.EDGE_TYPE_OUTLINE:
                        captionStyle.setEdgeStyle("uniform");
                        break;
                    case CaptioningManager.CaptionStyle.EDGE_TYPE_DROP_SHADOW:
                        captionStyle.setEdgeStyle("dropshadow");
                        break;
                    case CaptioningManager.CaptionStyle.EDGE_TYPE_RAISED:
                        captionStyle.setEdgeStyle("raised");
                        break;
                    case CaptioningManager.CaptionStyle.EDGE_TYPE_DEPRESSED:
                        captionStyle.setEdgeStyle("depressed");
                        break;
                }
            }
            
            if (androidStyle.hasWindowColor()) {
                captionStyle.setWindowColor(ColorUtils.toHexColor(androidStyle.windowColor));
                captionStyle.setWindowOpacity(alphaToPercent(androidStyle.windowColor));
            }
            
            int defaultFontSize = 14;
            captionStyle.setFontSize((int) (defaultFontSize * this.captioningManager.getFontScale()));
        }
        
        // The same instance that was passed in, now carrying the changed style.
        return mediaItem;
    }
}
