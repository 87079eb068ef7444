/*
 * Declares the strategy that merges adverts into a teaser list, starting at a first position and
 * then placing one every interval items, and returns the combined list.
 */
package com.solrodor.news.taco.list

import com.solrodor.news.ads.item.AdItem

interface AdPlacer {
    fun placeAds(teaserItems: List<AdItem>,
                 adverts: List<AdItem>,
                 position: Int,
                 interval: Int): List<AdItem>
}
