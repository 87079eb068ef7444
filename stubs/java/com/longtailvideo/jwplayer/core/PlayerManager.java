/*
 * Keeps one Player and one StateTracker for its lifetime, maps each ProviderType to the provider
 * given to the constructor, and records provider states by provider id; the active type starts as
 * the local player and changes only through setActiveProviderType.
 */
package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.core.providers.Provider2;
import com.longtailvideo.jwplayer.core.providers.ProviderType;
import com.longtailvideo.jwplayer.entitlements.CastSettings;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: holds the player, its providers and session, and which provider is active. It plays
 * nothing; the states it is told are kept.
 */
public class PlayerManager {

    private final Player player = new Player();
    private final StateTracker stateTracker = new StateTracker();
    private final Map<ProviderType, Provider2> providers = new EnumMap<>(ProviderType.class);
    private final Map<String, PlaybackState> providerStates = new java.util.HashMap<>();
    private final CastSettings castSettings;
    private PlayerSession session = new PlayerSession();
    private ProviderType activeProviderType = ProviderType.PLAYER_PROVIDER;
    private boolean captionsEnabled;
    private boolean remotePlaying;

    public PlayerManager(Provider2 playerProvider, Provider2 castProvider, CastSettings castSettings) {
        providers.put(ProviderType.PLAYER_PROVIDER, playerProvider);
        providers.put(ProviderType.CAST_PROVIDER, castProvider);
        this.castSettings = castSettings;
    }

    public Player getPlayer() {
        return player;
    }

    public StateTracker getStateTracker() {
        return stateTracker;
    }

    public Provider2 getProvider(ProviderType type) {
        return providers.get(type);
    }

    public ProviderType getActiveProviderType() {
        return activeProviderType;
    }

    public void setActiveProviderType(ProviderType type) {
        this.activeProviderType = type;
    }

    public void setProviderState(String providerId, PlaybackState state) {
        providerStates.put(providerId, state);
    }

    public void setCaptionsEnabled(boolean enabled) {
        this.captionsEnabled = enabled;
    }

    public CastSettings getCastSettings() {
        return castSettings;
    }

    public PlayerSession getSession() {
        return session;
    }

    public void restoreSession(PlayerSession session, boolean keepPosition) {
        this.session = session;
    }

    public void play() {
        player.setPlayWhenReady(true);
    }

    public void onRemotePlaying() {
        remotePlaying = true;
    }

    public void onRemoteStopped() {
        remotePlaying = false;
    }

    public void onPlaylistItem() {
    }
}
