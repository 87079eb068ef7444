/*
 * Forwards each Teads ad callback to the app tracker as one matching tracking call. The error code
 * or message is passed through unchanged, and the tracker is fetched again on every event.
 */
package com.solrodor.news.ui.article.fragment.advert

import app.ads.teads.TeadsAdListener
import com.solrodor.news.analytics.AppComponent

internal class AnalyticsAdListener(private val analyticsModule: AppComponent) : TeadsAdListener {
    override fun onAdClicked() {
        analyticsModule.tracker().trackTeadsAdClicked()
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        analyticsModule.tracker().trackTeadsAdFailedToLoad(errorCode)
    }

    override fun onAdLoaded() {
        analyticsModule.tracker().trackTeadsAdLoaded()
    }

    override fun onAdFinished() {
        analyticsModule.tracker().trackTeadsAdFinished()
    }

    override fun onError(error: String) {
        analyticsModule.tracker().trackTeadsAdError(error)
    }
}
