/*
 * Holds stateless advert-placement helpers: placeAdverts passes the lists straight to the given
 * AdPlacer, and computeAdvertCount works out how many adverts a list of a given size can hold.
 */
package com.solrodor.news.taco.list

import com.solrodor.news.ads.item.AdItem

object AdPlacementHelper {

    fun placeAdverts(
        teaserItems: List<AdItem>,
        nativeAds: List<AdItem>,
        position: Int,
        interval: Int,
        advertPlacer: AdPlacer
    ): List<AdItem> {
        return advertPlacer.placeAds(teaserItems, nativeAds, position, interval)
    }

    // Number of adverts for sizeCompat items, the first at position and then one every interval items
    @JvmStatic
    fun computeAdvertCount(
        position: Int,
        interval: Int,
        sizeCompat: Int
    ): Int =
        if (position <= 0) 0 else if (interval <= 0) 1
        else if (isBefore(sizeCompat, position)) 0
        else if (isEqual(sizeCompat, position)) 1
        else (sizeCompat - position) / interval + 1

    /**
     * Used by computeAdvertCount: with position 3, interval 4 and 12 items it gives (12 - 3) / 4 +
     * 1 = 3 adverts, while 2 items give 0.
     */
    private fun isBefore(left: Int, right: Int) = left < right

    private fun isEqual(left: Int, right: Int) = left == right

}
