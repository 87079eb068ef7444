/*
 * Declares a source of native advert lists, with lifecycle calls to destroy, pause and resume the
 * adverts it holds.
 */
package com.solrodor.news.taco.list

import com.solrodor.news.ads.item.AdItem
import io.reactivex.Observable

interface AdvertLoader {
    fun getNativeAds(): Observable<List<AdItem>>

    fun destroy()

    fun pause()

    fun resume()
}
