package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

/**
 * Stand-in for the Brightcove Player SDK, which is not served: the answer to a catalog lookup.
 */
public abstract class VideoListener {

    public abstract void onVideo(Video video);

    public void onError(String error) {
    }
}
