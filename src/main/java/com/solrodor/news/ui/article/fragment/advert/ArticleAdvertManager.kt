/*
 * Loads a banner advert and an MPU advert for one article and hands each finished ad view to the
 * adapter's cache. On construction it registers the cache, builds both ad sources from the ad id,
 * article id, tags and personalisation setting, and starts both controllers. When an ad is ready,
 * its listener picks a target item through AdapterDelegate: the current item for the banner, the
 * next one for the MPU. It stores the view under that item, tracks the load and updates
 * currentIndex. loadAll destroys both controllers.
 */
package com.solrodor.news.ui.article.fragment.advert

import android.content.Context
import app.ads.article.ArticleBannerAdSource
import app.ads.article.ArticleMpuAdSource
import app.ads.article.BannerAdController
import app.ads.article.DfpPublisherAdView
import com.google.common.cache.Cache
import com.google.common.cache.CacheBuilder
import com.google.common.cache.RemovalCause
import com.google.common.cache.RemovalNotification
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.articledetail.ArticleDetailView2
import com.solrodor.news.privacy.PrivacyModule
import com.solrodor.news.ui.article.fragment.articlecontent.ContentCache
import com.jaltevio.corkbeo.R
import com.jaltevio.model.Content
import com.jaltevio.shared.NetworkChecker
import com.jaltevio.shared.util.ViewUtils

class ArticleAdvertManager(private val context: Context,
                           articleId: String,
                           private val adapterDelegate: AdapterDelegate,
                           private val networkChecker: NetworkChecker,
                           private val analyticsModule: AppComponent,
                           private val privacyModule: PrivacyModule,
                           private val allTags: String) {
    private val cacheProvider = CacheProvider()

    private val firstLoader: BannerAdController
    private val secondLoader: BannerAdController

    init {
        // Registered before either controller starts, so the cache exists before any ready
        // callback stores into it.
        adapterDelegate.adapter.registerCache(cacheProvider)

        // Read once here, so a later change in personalisation does not reach these sources.
        val shouldLimitAdvertising = !privacyModule.isPersonalisationEnabled()
        val adId = getAdId(context)

        val mpuAdSource = ArticleMpuAdSource(context, adId, articleId, allTags, shouldLimitAdvertising)
        val bannerAdSource = ArticleBannerAdSource(context, adId, articleId, allTags, shouldLimitAdvertising)

        firstLoader = BannerAdController(adId, bannerAdSource, createFirstListener(), networkChecker)
        firstLoader.load()

        secondLoader = BannerAdController(adId, mpuAdSource, createSecondListener(), networkChecker)
        secondLoader.load()
    }

    private fun createFirstListener(): BannerAdController.BannerAdListener {
        return object : BannerAdController.BannerAdListener {
            override fun onAdReady(adView: DfpPublisherAdView) {
                val position = adapterDelegate.currentIndex
                // A negative position drops the ad view without caching it.
                if (position < 0) return

                val content = adapterDelegate.currentContent
                attachAd(content, adView)

                analyticsModule.tracker().trackBannerAdLoaded()
                // Writes back the same value read above. The MPU listener instead writes nextIndex
                // into currentIndex.
                adapterDelegate.currentIndex = position
            }

            override fun onAdClicked() {
                analyticsModule.tracker().trackBannerAdClicked()
            }
        }
    }

    private fun createSecondListener(): BannerAdController.BannerAdListener {
        return object : BannerAdController.BannerAdListener {
            override fun onAdReady(adView: DfpPublisherAdView) {
                val position = adapterDelegate.nextIndex
                if (position < 0) return

                val content = adapterDelegate.nextContent
                attachAd(content, adView)

                analyticsModule.tracker().trackMpuAdLoaded()
                adapterDelegate.currentIndex = position
            }

            override fun onAdClicked() {
                analyticsModule.tracker().trackMpuAdClicked()
            }
        }
    }

    private fun getAdId(context: Context): String {
        // The context must resolve to an ArticleDetailView2 activity, or the cast throws.
        val detailView = ViewUtils.findActivity(context) as ArticleDetailView2
        val taco = detailView.taco
        return if (taco != null) taco.adId else getDefaultAdId(context)
    }

    private fun getDefaultAdId(context: Context): String {
        val resources = context.resources
        val appDomain = resources.getString(R.string.main_app_domain)
        val cleanDomain = appDomain.replace("www.", "")
        return resources.getString(R.string.default_ad_id, cleanDomain)
    }

    private fun attachAd(content: Content?, adView: DfpPublisherAdView) {
        // Throws IllegalStateException with this message. Only nextContent can actually be null.
        checkNotNull(content) { "Content shouldn't be null!" }
        adapterDelegate.adapter.putCachedContent(cacheProvider.typeId, content, adView)
    }

    fun loadAll() {
        firstLoader.destroy()
        secondLoader.destroy()
    }

    /**
     * The banner listener reads the current members and the MPU listener reads the next ones.
     */
    interface AdapterDelegate {
        val adapter: ContentCache
        val currentContent: Content
        val nextContent: Content?
        var currentIndex: Int
        val nextIndex: Int
    }

    internal class CacheProvider : ContentCache.CacheFactory<DfpPublisherAdView> {

        /**
         * Views leaving for any cause except REPLACED are destroyed. A view overwritten under the
         * same content key is not destroyed here.
         */
        private val removalListener: (RemovalNotification<Content, DfpPublisherAdView>) -> Unit = { if (it.cause != RemovalCause.REPLACED) { it.value?.destroy() } }

        /**
         * The key used with putCachedContent in attachAd.
         */
        override val typeId: Int = 3

        /**
         * Built with no size or expiry bounds.
         */
        override fun createCache(): Cache<Content, DfpPublisherAdView> =
                CacheBuilder.newBuilder()
                        .removalListener(removalListener)
                        .build()
    }
}
