package com.longtailvideo.jwplayer.utils;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: colour helpers.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** The RGB part of an ARGB colour as "#rrggbb"; the alpha is dropped. */
    public static String toHexColor(int color) {
        return String.format("#%06x", color & 0xFFFFFF);
    }
}
