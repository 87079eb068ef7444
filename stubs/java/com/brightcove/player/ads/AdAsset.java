/*
 * Of the nine constructor values, only the URL can be read back; the others are stored and never
 * used.
 */
package com.brightcove.player.ads;

import com.brightcove.player.model.DeliveryType;

/**
 * Stand-in for the Brightcove Player SDK, which is not served: one ad media file handed to the ad
 * player.
 */
public class AdAsset {

    public enum AdType {
        UNKNOWN,
        PREROLL,
        MIDROLL,
        POSTROLL
    }

    private final String adId;
    private final String title;
    private final String url;
    private final DeliveryType deliveryType;
    private final AdType adType;
    private final boolean skippable;
    private final long skipOffset;
    private final int podPosition;
    private final int podSize;

    public AdAsset(String adId, String title, String url, DeliveryType deliveryType, AdType adType,
                   boolean skippable, long skipOffset, int podPosition, int podSize) {
        this.adId = adId;
        this.title = title;
        this.url = url;
        this.deliveryType = deliveryType;
        this.adType = adType;
        this.skippable = skippable;
        this.skipOffset = skipOffset;
        this.podPosition = podPosition;
        this.podSize = podSize;
    }

    public String getUrl() {
        return url;
    }
}
