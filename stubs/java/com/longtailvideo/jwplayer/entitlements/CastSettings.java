package com.longtailvideo.jwplayer.entitlements;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: the casting part of the player's licence.
 */
public class CastSettings {

    public final String license;

    public CastSettings(String license) {
        this.license = license;
    }
}
