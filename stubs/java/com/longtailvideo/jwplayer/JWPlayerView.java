package com.longtailvideo.jwplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.events.FullscreenEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.ExternalMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: the player view. It plays nothing: it keeps the config it was set up with, its listeners,
 * the external metadata cues, the fullscreen flag (telling the fullscreen listeners when it changes)
 * and whether the host activity is paused or destroyed.
 */
public class JWPlayerView extends FrameLayout {

    private final List<Object> listeners = new ArrayList<>();
    private PlayerConfig config;
    private List<ExternalMetadata> externalMetadata = Collections.emptyList();
    private boolean fullscreen;
    private boolean paused;
    private boolean destroyed;

    public JWPlayerView(Context context) {
        super(context);
    }

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(PlayerConfig config) {
        this.config = config;
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public boolean getFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen, boolean allowRotation) {
        if (this.fullscreen == fullscreen) {
            return;
        }
        this.fullscreen = fullscreen;
        FullscreenEvent event = new FullscreenEvent(fullscreen);
        for (Object listener : new ArrayList<>(listeners)) {
            if (listener instanceof VideoPlayerEvents.OnFullscreenListener) {
                ((VideoPlayerEvents.OnFullscreenListener) listener).onFullscreen(event);
            }
        }
    }

    public List<ExternalMetadata> getExternalMetadata() {
        return externalMetadata;
    }

    public void setExternalMetadata(List<ExternalMetadata> externalMetadata) {
        this.externalMetadata = Collections.unmodifiableList(new ArrayList<>(externalMetadata));
    }

    public void addReadyListener(VideoPlayerEvents.OnReadyListener listener) {
        listeners.add(listener);
    }

    public void addFirstFrameListener(VideoPlayerEvents.OnFirstFrameListener listener) {
        listeners.add(listener);
    }

    public void addBufferListener(VideoPlayerEvents.OnBufferListener listener) {
        listeners.add(listener);
    }

    public void addPlayListener(VideoPlayerEvents.OnPlayListener listener) {
        listeners.add(listener);
    }

    public void addPauseListener(VideoPlayerEvents.OnPauseListener listener) {
        listeners.add(listener);
    }

    public void addCompleteListener(VideoPlayerEvents.OnCompleteListener listener) {
        listeners.add(listener);
    }

    public void addTimeListener(VideoPlayerEvents.OnTimeListener listener) {
        listeners.add(listener);
    }

    public void addMetaListener(VideoPlayerEvents.OnMetaListener listener) {
        listeners.add(listener);
    }

    public void addErrorListener(VideoPlayerEvents.OnErrorListener listener) {
        listeners.add(listener);
    }

    public void addFullscreenListener(VideoPlayerEvents.OnFullscreenListener listener) {
        listeners.add(listener);
    }

    public void addAdPlayListener(VideoPlayerEvents.OnAdPlayListener listener) {
        listeners.add(listener);
    }

    public void addAdCompleteListener(VideoPlayerEvents.OnAdCompleteListener listener) {
        listeners.add(listener);
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void onStop() {
        paused = true;
    }

    public void onDestroy() {
        destroyed = true;
        listeners.clear();
    }
}
