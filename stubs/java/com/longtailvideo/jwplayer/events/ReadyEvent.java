package com.longtailvideo.jwplayer.events;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: the player is set up.
 */
public class ReadyEvent {
}
