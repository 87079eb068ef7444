/*
 * Inserts adverts into a copy of the teaser list, the first at a one-based position and each later
 * one after interval teasers, leaving the input lists unchanged.
 */
package com.solrodor.news.taco.list

import com.solrodor.news.ads.item.AdItem
import timber.log.Timber

class DefaultAdPlacer : AdPlacer {
    override fun placeAds(teaserItems: List<AdItem>, nativeAds: List<AdItem>,
                          position: Int, interval: Int): List<AdItem> {
        if (nativeAds.isEmpty()) {
            Timber.d("mergeAdsAndArticles, empty ads.")
            return teaserItems
        }
        val result = teaserItems.toMutableList()

        if (position <= 0) return teaserItems

        // The interval item is not counted!
        var nextAdvertPosition = position - 1
        // Adding one makes room for the advert just inserted: position 3, interval 2 and ten
        // teasers put adverts at indices 2, 5 and 8, with two teasers between each.
        val jump = interval + 1

        if (interval <= 0) {
            // A non-positive interval places only the first advert.
            if (nextAdvertPosition <= result.size) result.add(nextAdvertPosition, nativeAds.first())
            return result
        } else {
            for (advert in nativeAds) {
                if (nextAdvertPosition > result.size) {
                    continue
                } else {
                    result.add(nextAdvertPosition, advert)
                }
                nextAdvertPosition += jump
            }
        }
        Timber.d("mergeAdsAndArticles result: %s", result)
        return result
    }

}
