package com.longtailvideo.jwplayer.cast;

import com.google.android.gms.cast.MediaStatus;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: keeps the last media status seen from the cast receiver.
 */
public final class CastStatusTracker {

    private static volatile MediaStatus lastStatus;

    private CastStatusTracker() {
    }

    public static void update(MediaStatus status) {
        lastStatus = status;
    }
}
