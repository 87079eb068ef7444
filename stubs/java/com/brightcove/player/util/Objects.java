package com.brightcove.player.util;

/**
 * Stand-in for the Brightcove Player SDK, which is not served: its null check helper.
 */
public final class Objects {

    private Objects() {
    }

    public static <T> T requireNonNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
