package com.longtailvideo.jwplayer.entitlements.checks;

import android.content.Context;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: whether the licence allows a casting feature. No licence can be checked here, so nothing
 * is allowed.
 */
public final class CastingChecker {

    private CastingChecker() {
    }

    public static boolean isAllowed(Context context, CastingMode mode, String license) {
        return false;
    }
}
