package com.longtailvideo.jwplayer.events;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: an ad played to its end.
 */
public class AdCompleteEvent {
}
