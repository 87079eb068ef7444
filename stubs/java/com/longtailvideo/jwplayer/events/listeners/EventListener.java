package com.longtailvideo.jwplayer.events.listeners;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: what an event dispatcher keeps: any of the player listeners.
 */
public interface EventListener {}
