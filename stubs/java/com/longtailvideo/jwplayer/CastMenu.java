package com.longtailvideo.jwplayer;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: the player's cast button menu. It keeps whether a cast session started.
 */
public class CastMenu {

    private boolean castSessionStarted;

    public void onCastSessionStarted() {
        castSessionStarted = true;
    }
}
