package com.longtailvideo.jwplayer.core.eventbus.types;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: the viewability events a dispatcher carries.
 */
public enum ViewabilityEvent {
    VIEWABLE
}
