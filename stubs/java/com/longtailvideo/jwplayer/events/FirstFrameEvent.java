package com.longtailvideo.jwplayer.events;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: the first frame of the media was shown.
 */
public class FirstFrameEvent {
}
