package com.brightcove.player.edge;

import com.brightcove.player.event.EventEmitter;

import java.util.Map;

/**
 * Stand-in for the Brightcove Player SDK, which is not served: the video catalog (Brightcove's
 * playback API). It reaches no catalog, so every lookup answers with an error.
 */
public class Catalog {

    private final EventEmitter eventEmitter;
    private final String accountId;

    public Catalog(EventEmitter eventEmitter, String accountId, String policyKey) {
        this.eventEmitter = eventEmitter;
        this.accountId = accountId;
    }

    public void findVideoByID(String videoId, Map<String, String> queryParameters, VideoListener listener) {
        listener.onError("Video " + videoId + " not found: no video catalog for account " + accountId);
    }
}
