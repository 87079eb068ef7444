/*
 * Creates Teads in-read ad views that share one throttle, personalisation check and analytics
 * listener. Each created view is tracked through a weak reference, so destroyAll reaches only
 * views still alive. canLoad simply asks the throttle.
 */
package com.solrodor.news.ui.article.fragment.advert

import android.content.Context
import app.ads.core.AdsModule
import app.ads.teads.AdThrottle
import app.ads.teads.InReadAd
import app.ads.teads.TeadsAdListener
import com.solrodor.news.privacy.PrivacyModule
import com.jaltevio.model.ArticleUi
import java.lang.ref.WeakReference

class TeadsAdvertFactory(private val teadsLimiter: AdThrottle,
                                  private val privacyModule: PrivacyModule,
                                  private val analyticsTeadsListener: TeadsAdListener) {

    /**
     * Entries are never removed. Collected views are skipped, and repeated destroyAll calls
     * destroy the same live views again.
     */
    private val adViews = LinkedHashSet<WeakReference<InReadAd>>()

    /**
     * Read from AdsModule on first use and then kept for this factory's lifetime.
     */
    private val maxAds by lazy { AdsModule.instance().maxAds() }

    fun register(teadsAdView: InReadAd) {
        adViews.add(WeakReference(teadsAdView))
    }

    fun destroyAll() {
        for (weakReference in adViews) {
            weakReference.get()?.destroy()
        }
    }

    fun canLoad(page: Int, articleUi: ArticleUi): Boolean {
        return teadsLimiter.shouldShowAd(page, articleUi)
    }

    fun createAdView(context: Context, adId: String?): InReadAd.Impl {
        // Personalisation is read at each creation, and the new view is registered before it is
        // returned.
        return InReadAd.Impl(context, maxAds, adId, privacyModule.isPersonalisationEnabled(), analyticsTeadsListener).also { register(it) }
    }

}
