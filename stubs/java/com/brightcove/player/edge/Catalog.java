package com.brightcove.player.edge;

import com.brightcove.player.event.EventEmitter;

import com.brightcove.player.model.Video;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the Brightcove Player SDK, which is not served: the video catalog (Brightcove's
 * playback API). It reaches no catalog: a lookup answers with a video that carries only the id asked
 * for (no poster, no stream), which the stand-in player plays as nothing.
 */
public class Catalog {

    private final EventEmitter eventEmitter;
    private final String accountId;

    public Catalog(EventEmitter eventEmitter, String accountId, String policyKey) {
        this.eventEmitter = eventEmitter;
        this.accountId = accountId;
    }

    public void findVideoByID(String videoId, Map<String, String> queryParameters, VideoListener listener) {
        listener.onVideo(new Video(Collections.singletonMap("id", videoId)));
    }
}
