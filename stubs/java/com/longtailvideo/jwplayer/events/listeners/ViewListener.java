package com.longtailvideo.jwplayer.events.listeners;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: a listener of the player view's visibility.
 */
public interface ViewListener extends EventListener {}
