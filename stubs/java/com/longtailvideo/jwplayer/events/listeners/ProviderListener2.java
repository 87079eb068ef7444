package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.ReadyEvent;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: the player is ready.
 */
public interface ProviderListener2 extends EventListener {
    void onReady(ReadyEvent event);
}
