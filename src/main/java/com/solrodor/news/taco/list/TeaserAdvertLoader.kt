/*
 * Loads a fixed number of adverts through an AdLoader, drops any that fail, and caches a non-empty
 * batch so later requests reuse it. getNativeAds answers from that cache first and returns an
 * empty list when offline. Otherwise it returns adsObservable, which first emits an empty list and
 * then the loaded batch. pause, resume and destroy act only on the cached adverts.
 */
package com.solrodor.news.taco.list

import app.ads.AdLoader
import app.feature.ads.dfp.DfpAdvert
import com.solrodor.news.ads.item.AdItem
import com.jaltevio.shared.NetworkChecker
import io.reactivex.Observable
import io.reactivex.Single
import timber.log.Timber

class TeaserAdvertLoader(private val advertLoader: AdLoader,
                         private val networkChecker: NetworkChecker,
                         private val advertsCount: Int) : AdvertLoader {

    private var cachedAdverts: List<AdItem>? = null

    private val adsObservable: Observable<List<AdItem>> = loadAdverts()
            .toObservable()
            .doOnNext { if (it.isNotEmpty()) cachedAdverts = it }
            .startWith(emptyList<AdItem>())
            .filter { ads -> !(ads.isEmpty() && cachedAdverts != null && cachedAdverts?.isEmpty() != true) }

    override fun getNativeAds(): Observable<List<AdItem>> {
        val cached = cachedAdverts
        return when {
            cached != null -> Observable.just(cached)
            !networkChecker.isConnected() -> Observable.just(emptyList())
            else -> adsObservable
        }
    }

    /**
     * Failures are logged and turned into IGNORED_ITEM, so one failed advert does not fail the
     * whole batch.
     */
    private fun loadAdvert(): Single<AdItem> =
            advertLoader.load()
                    .map { mapToTeaserItem(it) }
                    .doOnError(Timber::w)
                    .onErrorReturn { IGNORED_ITEM }

    /**
     * flatMapSingle merges results as they arrive, so list order follows completion order rather
     * than request order; an advertsCount of 0 gives an empty list.
     */
    private fun loadAdverts(): Single<List<AdItem>> =
            Observable.range(0, advertsCount)
                    .flatMapSingle { loadAdvert() }
                    .filter { it !== IGNORED_ITEM }
                    .toList()

    override fun pause() {
        cachedAdverts?.forEach {
            if (it is AdItem.MpuAdItem) {
                it.publisherAdView.pause()
            }
        }
    }

    override fun resume() {
        cachedAdverts?.forEach {
            if (it is AdItem.MpuAdItem) {
                it.publisherAdView.resume()
            }
        }
    }

    override fun destroy() {
        cachedAdverts?.let {
            for (item in it) {
                when (item) {
                    is AdItem.NativeAdItem -> {
                        item.nativeAd.destroy()
                    }
                    is AdItem.MpuAdItem -> {
                        item.publisherAdView.destroy()
                    }
                    else -> {}
                }
            }
        }
    }

    private fun mapToTeaserItem(advert: DfpAdvert): AdItem =
            when (advert) {
                is DfpAdvert.Web -> AdItem.MpuAdItem(advert.publisherAdView)
            }

    companion object {
        private val IGNORED_ITEM =
                AdItem.EmptyAdItem
    }
}
