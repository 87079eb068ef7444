/*
 * setup builds a single CastManager and registers its media route and session callbacks, which
 * onDestroy removes again; of the listeners stored, only fullscreen ones are ever called, whereas
 * the SDK's view calls each kind on its player events.
 */
package com.longtailvideo.jwplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.android.gms.cast.framework.CastSession;
import com.longtailvideo.jwplayer.cast.CastManager;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.AdController;
import com.longtailvideo.jwplayer.core.PlaybackController;
import com.longtailvideo.jwplayer.core.PlayerManager;
import com.longtailvideo.jwplayer.core.eventbus.dispatch.EventDispatcher;
import com.longtailvideo.jwplayer.core.eventbus.types.CaptionsEvent;
import com.longtailvideo.jwplayer.core.eventbus.types.PlaylistEvent;
import com.longtailvideo.jwplayer.core.providers.Provider2;
import com.longtailvideo.jwplayer.entitlements.CastSettings;
import com.longtailvideo.jwplayer.events.FullscreenEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.ExternalMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: the player view. It plays nothing: it keeps the config it was set up with, its listeners,
 * the external metadata cues, the fullscreen flag (telling the fullscreen listeners when it changes)
 * and whether the host activity is paused or destroyed. Set up, it hands casting to the SDK's
 * CastManager, which hears the cast devices the user picks and the cast sessions; no player licence
 * is held here.
 */
public class JWPlayerView extends FrameLayout {

    private final List<Object> listeners = new ArrayList<>();
    private PlayerConfig config;
    private List<ExternalMetadata> externalMetadata = Collections.emptyList();
    private boolean fullscreen;
    private boolean paused;
    private boolean destroyed;
    private CastManager castManager;

    public JWPlayerView(Context context) {
        super(context);
    }

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(PlayerConfig config) {
        this.config = config;
        if (castManager == null) {
            Provider2 castProvider = new Provider2("cast");
            castManager = new CastManager(getContext(), new PlaybackController(config.getPlaylist()), this,
                    new MediaControls(), castProvider, new CastMenu(), new EventDispatcher<>(CaptionsEvent.class),
                    new EventDispatcher<>(PlaylistEvent.class), new WebView(getContext()), new AdController());
            castManager.playerManager = new PlayerManager(new Provider2("player"), castProvider, new CastSettings(null));
            castManager.mediaRouter.addCallback(castManager.castContext.getMergedSelector(), castManager.routeCallback);
            castManager.castContext.getSessionManager().addSessionManagerListener(castManager.sessionListener, CastSession.class);
        }
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public boolean getFullscreen() {
        return fullscreen;
    }

    /**
     * allowRotation is ignored and nothing is laid out or rotated, unlike the SDK's view, which
     * itself enters or leaves fullscreen.
     */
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
        if (castManager != null) {
            castManager.mediaRouter.removeCallback(castManager.routeCallback);
            castManager.castContext.getSessionManager().removeSessionManagerListener(castManager.sessionListener, CastSession.class);
        }
    }
}
