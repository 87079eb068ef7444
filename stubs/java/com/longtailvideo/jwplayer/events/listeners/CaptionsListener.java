package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.CaptionsEventData;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: the caption track changed.
 */
public interface CaptionsListener extends EventListener {
    void onCaptionsChanged(CaptionsEventData event);
}
