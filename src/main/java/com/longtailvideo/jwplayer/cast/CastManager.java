/*
 * Moves playback between the local player provider and a Cast provider as Cast sessions start and
 * end. routeCallback records the chosen device and lines up provider ids, and sessionListener
 * checks the casting license, stops or pauses local playback, then calls switchToCast, which loads
 * the local media into the cast provider, marks it active, shows a "casting to" overlay and
 * registers mediaCallback. mediaCallback turns each change in remote player state into provider
 * states, remote playing/stopped notices and ad start/stop. When the session ends, switchToPlayer
 * loads the media back into the local provider and resumes it if it was playing. Captions and
 * playlist events keep the chosen subtitle track and the per-item flags up to date.
 */
package com.longtailvideo.jwplayer.cast;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.longtailvideo.jwplayer.CastMenu;
import com.longtailvideo.jwplayer.MediaControls;
import com.longtailvideo.jwplayer.core.AdController;
import com.longtailvideo.jwplayer.core.PlaybackController;
import com.longtailvideo.jwplayer.core.PlaybackState;
import com.longtailvideo.jwplayer.core.PlayerManager;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.eventbus.dispatch.EventDispatcher;
import com.longtailvideo.jwplayer.core.eventbus.types.CaptionsEvent;
import com.longtailvideo.jwplayer.core.eventbus.types.PlaylistEvent;
import com.longtailvideo.jwplayer.core.providers.Provider2;
import com.longtailvideo.jwplayer.core.providers.ProviderType;
import com.longtailvideo.jwplayer.entitlements.CastSettings;
import com.longtailvideo.jwplayer.entitlements.checks.CastingChecker;
import com.longtailvideo.jwplayer.entitlements.checks.CastingMode;
import com.longtailvideo.jwplayer.events.CaptionsEventData;
import com.longtailvideo.jwplayer.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.events.ReadyEvent;
import com.longtailvideo.jwplayer.events.listeners.CaptionsListener;
import com.longtailvideo.jwplayer.events.listeners.ProviderListener;
import com.longtailvideo.jwplayer.events.listeners.ProviderListener2;
import com.longtailvideo.jwplayer.models.playlist.PlaylistItem;
import com.longtailvideo.jwplayer.models.tracks.Caption;
import com.longtailvideo.jwplayer.models.urls.MediaUrlBuilder;
import com.longtailvideo.jwplayer.resources.StringResources;
import com.longtailvideo.jwplayer.utils.ArgumentFormatter;

/**
 * The public playerManager field is never set here, yet nearly every callback and switch method
 * uses it, so it must be assigned before any route, session or player event arrives.
 */
public final class CastManager implements ProviderListener, ProviderListener2, CaptionsListener {

    private final Context context;
    private final PlaybackController playbackController;
    private final ViewGroup container;
    private final MediaControls mediaControls;
    private final CastMenu castMenu;
    private final Provider2 castProvider;
    /**
     * Shared Cast and media-router instances, exposed together with routeCallback and
     * sessionListener; nothing in this class registers those callbacks with them.
     */
    public final CastContext castContext;
    public final MediaRouter mediaRouter;
    private WebView webView;
    private final AdController adController;

    /**
     * Used by every callback and switch method below; see the class note on when it must be set.
     */
    public PlayerManager playerManager;
    /**
     * Set in onSessionStarting to whether play had been requested when casting began, and cleared
     * in switchToPlayer when local play is resumed.
     */
    public boolean resumePending;

    /**
     * The local provider remembered for casting. It is set by onRouteSelected when still null and
     * by switchToCast, and onSessionStarting stops it.
     */
    private Provider2 currentProvider;
    private ViewGroup castOverlay;
    private String castDeviceName;

    /**
     * Latest caption track index, taken from captions events or the JavaScript query in onReady.
     * mediaCallback hands it to the cast provider once per playlist item.
     */
    private int subtitleTrack = 0;
    /**
     * Last remote player state seen, so repeated status updates with an unchanged state are
     * ignored.
     */
    private int lastPlayerState;
    /**
     * True once onReady has fired for the current playlist item; applyPendingCaptions only
     * re-enables captions when it is set.
     */
    private boolean playbackStarted = false;
    /**
     * Guards the one-time subtitle push per playlist item; onPlaylistItem clears it.
     */
    private boolean subtitlesApplied = false;
    /**
     * Keeps the JavaScript captions query in onReady to once per playlist item.
     */
    private boolean captionsRequested = false;

    /**
     * Manages switching playback between the local player provider and the cast provider
     * 
     * @param context The current context 
     * @param playbackController The {@link PlaybackController} for setting playback state / positions
     * @param container The {@link ViewGroup} containing the player view
     * @param mediaControls The {@link MediaControls} for controlling playback
     * @param castProvider The {@link Provider2} used while casting
     * @param castMenu The cast button
     * @param captionsEvents The {@link CaptionsEvent} EventDispatcher for listening to captions events
     * @param playlistEvents The {@link PlaylistEvent} EventDispatcher for listening to playlist events
     * @param webView The WebView used to query the current captions
     * @param adController The {@link AdController} for handling ad control
     */
    public CastManager(Context context, PlaybackController playbackController, ViewGroup container, MediaControls mediaControls, Provider2 castProvider, CastMenu castMenu, EventDispatcher<CaptionsEvent> captionsEvents, EventDispatcher<PlaylistEvent> playlistEvents, WebView webView, AdController adController) {
        this.context = context;
        this.playbackController = playbackController;
        this.container = container;
        this.mediaControls = mediaControls;
        this.castMenu = castMenu;
        this.castProvider = castProvider;

        castContext = CastContext.getSharedInstance(context);
        mediaRouter = MediaRouter.getInstance(context);

        // Registers this object for caption changes, caption lists and playlist item changes,
        // which feed subtitleTrack and the per-item flags.
        captionsEvents.addListener(CaptionsEvent.CAPTIONS_CHANGED, this);
        captionsEvents.addListener(CaptionsEvent.CAPTIONS_LIST, this);
        playlistEvents.addListener(PlaylistEvent.PLAYLIST_ITEM, this);

        this.webView = webView;
        this.adController = adController;
    }

    private void transferPlayback(Provider2 from, Provider2 to) {
        // Ads are stopped before the media moves; mediaCallback restarts them only once the remote
        // player reports PLAYING.
        adController.stop();

        float volume = (float) this.playbackController.getVolume();
        // Reloads the source provider's current media, with its id, url, source, type and
        // formatted options, into the target provider at the controller's current volume.
        to.load(
                from.getProviderId(),
                from.mediaUrl,
                MediaUrlBuilder.build(from.mediaSource),
                from.mediaType,
                ArgumentFormatter.format(from.mediaOptions),
                false,
                volume,
                false,
                1f
        );

        // When the controller reports PLAYING, play-when-ready is cleared on the player from
        // playerManager so that it does not carry on by itself during the hand-over.
        if (playbackController.getState() == PlayerState.PLAYING) {
            playerManager.getPlayer().setPlayWhenReady(false);
        }
    }

    /**
     * Null items are ignored. If no caption track counts as captions under CaptionKinds.isCaptions
     * (an empty list included), captions are switched off; otherwise the current setting is kept.
     */
    private void updateCaptionState(PlaylistItem playlistItem) {
        if (playlistItem == null)
            return;

        // We'll be using these tracks to initialize the Cast captions state
        boolean allOff = true;
        for (Caption captionTrack : playlistItem.getCaptions()) {
            if (CaptionKinds.isCaptions(captionTrack.getKind())) {
                allOff = false;
                break;
            }
        }

        if (allOff) {
            playerManager.setCaptionsEnabled(false);
        }
    }

    private final RemoteMediaClient.Callback mediaCallback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            // Looks up the current Cast session on every update; the callback is registered only
            // in switchToCast and removed in onSessionEnding.
            final RemoteMediaClient remoteMediaClient = castContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient();
            MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();

            if (mediaStatus == null)
                return;

            int newPlayerState = mediaStatus.getPlayerState();
            // Reacts only to a change of player state, so repeated updates for the same state do
            // not re-send provider states or restart ads.
            if (lastPlayerState == newPlayerState)
                return;

            lastPlayerState = newPlayerState;

            if (mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED) {
                playerManager.setProviderState(castProvider.getProviderId(), PlaybackState.PAUSED);
            } else if (mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
                playerManager.setProviderState(castProvider.getProviderId(), PlaybackState.PLAYING);
                // The stored subtitle track is pushed to the receiver only on the first PLAYING
                // status after each playlist item, since onPlaylistItem clears subtitlesApplied.
                if (!subtitlesApplied) {
                    castProvider.setSubtitlesTrack(subtitleTrack);
                    subtitlesApplied = true;
                }
            } else if (mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_BUFFERING) {
                playerManager.setProviderState(castProvider.getProviderId(), PlaybackState.BUFFERING);
            } else if (mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE) {
                int idleReason = mediaStatus.getIdleReason();
                PlayerState state = playerManager.getStateTracker().getState();
                // Completion is reported only when the receiver went idle because the media
                // finished while the local tracker still says PLAYING; other idle reasons leave
                // the state alone.
                if (idleReason == MediaStatus.IDLE_REASON_FINISHED && state == PlayerState.PLAYING) {
                    Provider2 currentProvider = playerManager.getProvider(ProviderType.CAST_PROVIDER);
                    playerManager.setProviderState(currentProvider.getProviderId(), PlaybackState.COMPLETE);
                }
            }

            // Buffering counts as playing here, so the player manager is not told the remote side
            // stopped during a stall.
            boolean isPlaying = mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING || mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_BUFFERING;
            if (isPlaying) {
                playerManager.onRemotePlaying();
            } else {
                playerManager.onRemoteStopped();
            }

            // Unlike the check above, only PLAYING runs ads; buffering, paused and idle all stop
            // them.
            if (mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
                adController.start();
            } else {
                adController.stop();
            }

            // Each changed status, whatever its state, is also handed to CastStatusTracker.
            CastStatusTracker.update(mediaStatus);
        }
    };

    public final MediaRouter.Callback routeCallback = new MediaRouter.Callback() {
        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            // The name is kept for the overlay text built in showCastOverlay.
            castDeviceName = route.getName();
            if (currentProvider == null) {
               currentProvider = playerManager.getProvider(ProviderType.PLAYER_PROVIDER);
            }
            final Provider2 provider = playerManager.getProvider(ProviderType.CAST_PROVIDER);
            // Gives the cast provider the local provider's id when they differ, so the state
            // updates and the media loaded into it carry the same id as local playback.
            if (!TextUtils.equals(provider.getProviderId(), currentProvider.getProviderId())) {
                provider.setProviderId(currentProvider.getProviderId());
            }
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {
            // Deselecting the route ends the Cast session with stopCasting true, which in turn
            // reaches onSessionEnding and onSessionEnded.
            castContext.getSessionManager().endCurrentSession(true);
        }
    };

    public final SessionManagerListener<CastSession> sessionListener = new SessionManagerListener() {
        @Override
        public void onSessionStarting(Session session) {
            CastSettings castSettings = playerManager.getCastSettings();
            // Without a casting entitlement for this license the session is ended at once, and
            // local playback is left as it was.
            if (CastingChecker.isAllowed(context, CastingMode.CASTING, castSettings.license)) {
                PlayerState player_state = playbackController.getState();
                boolean isPlaying = player_state == PlayerState.PLAYING || player_state == PlayerState.BUFFERING;
                if (isPlaying) {
                    currentProvider.stop();
                }

                // The assignment inside the condition records whether play was requested and, only
                // in that case, pauses local playback.
                if (resumePending = playbackController.isPlayRequested()) {
                    playerManager.getPlayer().getPlayback().pause();
                }
            } else {
                castContext.getSessionManager().endCurrentSession(true);
            }
        }

        @Override
        public void onSessionStarted(Session session, String sessionId) {
            CastSession castSession = (CastSession) session;
            castMenu.onCastSessionStarted();
            // Local-to-cast hand-over happens only on a fresh session start; the resume callbacks
            // below do nothing.
            switchToCast(castSession);
        }

        @Override
        public void onSessionResuming(Session session, String s) {}

        @Override
        public void onSessionResumed(Session session, boolean b) {}

        @Override
        public void onSessionResumeFailed(Session session, int i) {}

        @Override
        public void onSessionEnding(Session session) {
            // Stops status updates before the session goes away so mediaCallback does not run
            // against a closing session.
            RemoteMediaClient remoteMediaClient = ((CastSession) session).getRemoteMediaClient();
            if (remoteMediaClient != null) {
                remoteMediaClient.unregisterCallback(mediaCallback);
            }
        }

        @Override
        public void onSessionEnded(Session session, int error) {
            // Moves playback back to the local provider; switchToPlayer does nothing if it is
            // already active.
            switchToPlayer();
        }

        @Override
        public void onSessionSuspended(Session session, int i) {}

        @Override
        public void onSessionStartFailed(Session session, int i) {}
    };

    private void showCastOverlay(boolean shouldShow) {
        if (shouldShow) {
            // The overlay is built once and reused, so its text keeps the device name from when it
            // was first shown.
            if (castOverlay == null) {
                castOverlay = new RelativeLayout(context);
                castOverlay.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                String castingText = context.getString(StringResources.casting_to, castDeviceName);

                TextView overlay = new TextView(context);
                overlay.setTextColor(Color.WHITE);
                overlay.setText(castingText);

                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.ALIGN_TOP);
                // The text sits one-seventh of the container height from the top: a 700-pixel
                // container gives a 100-pixel margin.
                layoutParams.setMargins(0, container.getHeight() / 7, 0, 0);
                overlay.setLayoutParams(layoutParams);

                // In containers of 100 pixels or less the overlay is added empty, with no text.
                if (container.getHeight() > 100) {
                    ((RelativeLayout) castOverlay).addView(overlay);
                }
            }
            // Added on every show and removed on hide, so shows and hides must alternate or the
            // same view is added twice.
            container.addView(castOverlay);
        } else {
            container.removeView(castOverlay);
        }
    }

    private void switchToCast(CastSession castSession) {
        // Only switches from the local provider; if casting is already active nothing happens.
        final ProviderType currentProvider = playerManager.getActiveProviderType();
        if (currentProvider != ProviderType.PLAYER_PROVIDER)
            return;

        final Provider2 playerProvider = playerManager.getProvider(ProviderType.PLAYER_PROVIDER);
        if (playerProvider == null)
            return;

        // Prepare cast for playback
        try {
            this.currentProvider = playerProvider;
            // An index of -1 marks a pending session item, and it skips the caption check below.
            int playerIndex = playerManager.getSession().getPendingItem() != null ? -1 : playbackController.getCurrentIndex();
            transferPlayback(playerProvider, castProvider);

            if (playerIndex >= 0) {
                PlaylistItem nextPlaylistItem = playbackController.getPlaylistItem(playerIndex);
                updateCaptionState(nextPlaylistItem);
            }

            // The cast provider is marked active only after the media has been loaded into it.
            playerManager.setActiveProviderType(ProviderType.CAST_PROVIDER);
            mediaControls.setCasting(true);
            showCastOverlay(true);

            castSession
                    .getRemoteMediaClient()
                    .registerCallback(mediaCallback);
        } catch (Throwable reason) {
            Toast.makeText(
                    context, 
                    StringResources.casting_not_supported,
                    Toast.LENGTH_SHORT
            )
            .show();
            castContext.getSessionManager().endCurrentSession(true);
            return;
        }
    }

    public void switchToPlayer() {
        // Public and also reached from onSessionEnded; it does nothing while the local provider is
        // already active.
        ProviderType currentProvider = playerManager.getActiveProviderType();

        if (currentProvider == ProviderType.PLAYER_PROVIDER) {
            return;
        }

        // The overlay is removed and the local provider made active before the session is restored
        // and the media moved back.
        showCastOverlay(false);
        playerManager.setActiveProviderType(ProviderType.PLAYER_PROVIDER);
        Provider2 playerProvider = playerManager.getProvider(ProviderType.PLAYER_PROVIDER);

        // The player manager's own session is restored before the media is reloaded into the local
        // provider.
        this.playerManager.restoreSession(this.playerManager.getSession(), true);

        // Read before the transfer so that local play resumes only when the controller was in
        // PLAYING; a paused cast stays paused locally.
        boolean wasPlaying = playbackController.getState() == PlayerState.PLAYING;

        transferPlayback(castProvider, playerProvider);
        if (wasPlaying) {
            resumePending = false;
            playerManager.play();
        }
        // Captions are turned back on only if onReady has fired for the current item; otherwise
        // the captions setting is not touched.
        applyPendingCaptions();
        mediaControls.setCasting(false);
    }

    @Override
    public void onCaptionsChanged(CaptionsEventData captionsEvent) {
        // Keeps the newest track so it can be pushed to the receiver when the next item starts
        // playing.
        subtitleTrack = captionsEvent.getTrack();
    }

    @Override
    public void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        // Resets all per-item flags for the new item. While casting, it also re-checks whether the
        // item has any captions tracks.
        this.playerManager.onPlaylistItem();
        subtitlesApplied = false;
        if (this.playerManager.getActiveProviderType() == ProviderType.CAST_PROVIDER) {
            updateCaptionState(playlistItemEvent.getPlaylistItem());
        }
        captionsRequested = false;
        playbackStarted = false;
    }

    @Override
    public void onReady(ReadyEvent readyEvent) {
        // The current captions are asked of the web player once per playlist item. On API 19 and
        // up the returned string is parsed as an int into subtitleTrack; on older APIs loadUrl
        // returns nothing, so subtitleTrack keeps its previous value.
        if (!captionsRequested) {
            captionsRequested = true;
            String query = "playerInstance.getCurrentCaptions()";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(query, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        subtitleTrack = Integer.parseInt(value);
                    }
                });
            } else {
                webView.loadUrl("javascript:" + query);
            }
        }
        playbackStarted = true;
    }

    /**
     * Called when casting ends; it relies on playbackStarted, which onReady sets and
     * onPlaylistItem clears.
     */
    private void applyPendingCaptions() {
        if (playbackStarted) {
            playerManager.setCaptionsEnabled(true);
        }
    }
}
