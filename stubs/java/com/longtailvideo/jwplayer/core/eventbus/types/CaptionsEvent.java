package com.longtailvideo.jwplayer.core.eventbus.types;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: the caption events a dispatcher carries.
 */
public enum CaptionsEvent {
    CAPTIONS_LIST,
    CAPTIONS_CHANGED
}
