package com.longtailvideo.jwplayer.core.eventbus.types;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: the ad events a dispatcher carries.
 */
public enum AdEvent {
    AD_PLAY,
    AD_PAUSE,
    AD_COMPLETE
}
