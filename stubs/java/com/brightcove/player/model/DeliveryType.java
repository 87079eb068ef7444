package com.brightcove.player.model;

/**
 * Stand-in for the Brightcove Player SDK, which is not served: how a media file is delivered.
 */
public enum DeliveryType {
    UNKNOWN,
    DASH,
    HLS,
    MP4
}
