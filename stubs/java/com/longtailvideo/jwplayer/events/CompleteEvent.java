package com.longtailvideo.jwplayer.events;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: the media played to its end.
 */
public class CompleteEvent {
}
