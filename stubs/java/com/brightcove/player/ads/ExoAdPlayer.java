package com.brightcove.player.ads;

import android.view.ViewGroup;

import com.brightcove.player.event.EventEmitter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Brightcove Player SDK, which is not served: the ad player. It plays nothing; it
 * keeps the loaded asset and whether it was asked to play, and tells its listeners of nothing.
 */
public class ExoAdPlayer implements AdPlayer {

    private final List<Listener<AdAsset>> listeners = new ArrayList<>();
    private AdAsset asset;
    private boolean playRequested;

    private ExoAdPlayer() {
    }

    public static ExoAdPlayer create(ViewGroup container, EventEmitter eventEmitter, AdPlayerSettings settings) {
        return new ExoAdPlayer();
    }

    public void addListener(Listener<AdAsset> listener) {
        listeners.add(listener);
    }

    public void loadAd(AdAsset asset) {
        this.asset = asset;
    }

    public void playAd() {
        playRequested = asset != null;
    }

    public void pauseAd() {
        playRequested = false;
    }

    public void stop() {
        playRequested = false;
    }

    public void release() {
        stop();
        asset = null;
        listeners.clear();
    }
}
