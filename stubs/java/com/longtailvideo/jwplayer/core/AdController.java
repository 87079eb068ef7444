package com.longtailvideo.jwplayer.core;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: runs the ad schedule. It plays no ads; it keeps whether it is started.
 */
public class AdController {

    private boolean started;

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
