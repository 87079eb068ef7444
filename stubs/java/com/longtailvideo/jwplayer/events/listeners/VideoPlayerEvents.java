/*
 * Groups single-method callback interfaces, one for each player event type, inside a class with a
 * private constructor so that it is never instantiated.
 */
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.AdCompleteEvent;
import com.longtailvideo.jwplayer.events.AdPlayEvent;
import com.longtailvideo.jwplayer.events.BufferEvent;
import com.longtailvideo.jwplayer.events.CompleteEvent;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.FirstFrameEvent;
import com.longtailvideo.jwplayer.events.FullscreenEvent;
import com.longtailvideo.jwplayer.events.MetaEvent;
import com.longtailvideo.jwplayer.events.PauseEvent;
import com.longtailvideo.jwplayer.events.PlayEvent;
import com.longtailvideo.jwplayer.events.ReadyEvent;
import com.longtailvideo.jwplayer.events.TimeEvent;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: the listeners a player view takes, one per event.
 */
public final class VideoPlayerEvents {

    private VideoPlayerEvents() {
    }

    public interface OnReadyListener {
        void onReady(ReadyEvent event);
    }

    public interface OnFirstFrameListener {
        void onFirstFrame(FirstFrameEvent event);
    }

    public interface OnBufferListener {
        void onBuffer(BufferEvent event);
    }

    public interface OnPlayListener {
        void onPlay(PlayEvent event);
    }

    public interface OnPauseListener {
        void onPause(PauseEvent event);
    }

    public interface OnCompleteListener {
        void onComplete(CompleteEvent event);
    }

    public interface OnTimeListener {
        void onTime(TimeEvent event);
    }

    public interface OnMetaListener {
        void onMeta(MetaEvent event);
    }

    public interface OnErrorListener {
        void onError(ErrorEvent event);
    }

    public interface OnFullscreenListener {
        void onFullscreen(FullscreenEvent event);
    }

    public interface OnAdPlayListener {
        void onAdPlay(AdPlayEvent event);
    }

    public interface OnAdCompleteListener {
        void onAdComplete(AdCompleteEvent event);
    }
}
