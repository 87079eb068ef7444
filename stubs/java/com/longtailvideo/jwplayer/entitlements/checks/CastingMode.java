package com.longtailvideo.jwplayer.entitlements.checks;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: a casting feature a licence may allow.
 */
public enum CastingMode {
    CASTING
}
