package com.solrodor.news.ui.video.brightcove

import com.brightcove.player.event.Event
import com.google.ads.interactivemedia.v3.api.AdError

/**
 * Tells whether a Brightcove [Event] is an ad error: either all of its property values are
 * [AdError]s, or it has exactly the `adId`, `adTitle` and `error` properties.
 */
object AdErrorEvents {

    /**
     * Exactly three keys, so any extra property fails this check.
     */
    private fun hasAdErrorKeys(event: Event) =
        event.properties.size == 3 &&
            event.properties.containsKey("adId") &&
            event.properties.containsKey("adTitle") &&
            event.properties.containsKey("error")

    /**
     * An event with no properties also counts, because none() is true on an empty collection.
     */
    @JvmStatic
    fun isAdErrorEvent(event: Event) =
        event.properties.values.none { !(it is AdError) } || hasAdErrorKeys(event)
}
