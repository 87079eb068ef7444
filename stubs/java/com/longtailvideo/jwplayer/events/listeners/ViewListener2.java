package com.longtailvideo.jwplayer.events.listeners;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: a listener of the player view's viewability.
 */
public interface ViewListener2 extends EventListener {}
