package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.AdCompleteEvent;
import com.longtailvideo.jwplayer.events.AdPauseEvent;
import com.longtailvideo.jwplayer.events.AdPlayEvent;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: ad play, pause and completion.
 */
public interface AdListener2 extends EventListener {
    void onAdPlay(AdPlayEvent event);

    void onAdPause(AdPauseEvent event);

    void onAdComplete(AdCompleteEvent event);
}
