/*
 * Adds adverts to a refresh result. A lazily created AdvertLoader emits advert lists, and each
 * non-empty list is reported to analytics. Each list is then merged into the result's teasers by
 * the injected AdPlacer on the io scheduler. Every emitted list produces one new RefreshResult,
 * kept in emission order by concatMapSingle. pause, resume and destroy reach the loader only once
 * it exists.
 */
package com.solrodor.news.taco.list

import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.taco.list.TeaserListPresenter.RefreshResult
import com.solrodor.news.ads.item.AdItem
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single

class TeaserAdvertController(private val adLoaderFactory: LoaderFactory,
                             private val analyticsModule: AppComponent,
                             private val advertPlacer: AdPlacer,
                             private val ioScheduler: Scheduler) {

    /**
     * Created on the first loadNativeAds call and reused afterwards, so later RefreshResults never
     * reach the factory.
     */
    private var loader: AdvertLoader? = null

    interface LoaderFactory {
        fun createLoader(result: RefreshResult): AdvertLoader
    }

    @Synchronized
    private fun getAdvertLoader(result: RefreshResult): AdvertLoader {
        if (loader == null) {
            loader = adLoaderFactory.createLoader(result)
        }
        return loader as AdvertLoader
    }

    fun destroy() {
        loader?.destroy()
    }

    fun loadNativeAds(result: RefreshResult): Observable<RefreshResult> {
        return getAdvertLoader(result)
                .getNativeAds()
                .doOnNext { trackAnalytics(it) }
                .concatMapSingle { mergeAdsAndArticles(result, it) }
    }

    private fun mergeAdsAndArticles(result: RefreshResult,
                                     adverts: List<AdItem>): Single<RefreshResult> {
        // fromCallable defers placement until subscription, so it runs on ioScheduler, and the
        // merged list replaces the teaser items through RefreshResult.withItems.
        return Single.fromCallable { mergeNativeAds(result, adverts) }
                .map { newTeaserItems -> RefreshResult.withItems(result, newTeaserItems) }
                .subscribeOn(ioScheduler)
    }

    private fun mergeNativeAds(result: RefreshResult,
                               adverts: List<AdItem>): List<AdItem> {
        val teaserItems = result.teaserItems
        return AdPlacementHelper.placeAdverts(teaserItems,
                adverts,
                result.taco.adFirstPosition,
                result.taco.adInterval,
                advertPlacer)
    }

    private fun trackAnalytics(adverts: List<AdItem>) {
        if (adverts.isNotEmpty()) {
            analyticsModule.analyticsSink().onNativeAdsLoaded()
        }
    }

    fun pause() {
        loader?.pause()
    }

    fun resume() {
        loader?.resume()
    }
}
