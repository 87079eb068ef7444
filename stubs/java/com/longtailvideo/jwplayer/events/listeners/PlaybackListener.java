package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.PlayingStateEvent;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: the player started or stopped playing.
 */
public interface PlaybackListener extends EventListener {
    void onPlayingStateChanged(PlayingStateEvent event);
}
