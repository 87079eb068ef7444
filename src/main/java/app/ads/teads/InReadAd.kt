/*
 * Creates a Teads in-read ad view lazily and forwards its SDK callbacks to an analytics listener.
 * Nothing is built or loaded until the first call to getView, destroy or attachToContainer. That
 * first call builds the settings, creates the view, sets the listener and starts the load, and
 * later calls reuse the same view.
 */
package app.ads.teads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.jaltevio.sharedui.ext.isNightMode
import tv.teads.sdk.android.AdFailedReason
import tv.teads.sdk.android.AdSettings
import tv.teads.sdk.android.InReadAdView
import tv.teads.sdk.android.TeadsListener

interface InReadAd {
    fun getView(): View
    fun destroy()
    fun attachToContainer(parent: ViewGroup)

    class Impl(
        context: Context,
        pid: Int,
        pageUrl: String?,
        useApplicationTheme: Boolean,
        private val analyticsTeadsListener: TeadsAdListener
    ) : InReadAd {

        private val adView: Lazy<InReadAdView> = lazy {
            val settings = AdSettings.Builder()

            // Light mode is requested only outside night mode, so in night mode the builder keeps
            // its own setting.
            if (!context.isNightMode()) {
                settings.useLightMode()
            }

            pageUrl?.let { settings.pageUrl(it) }

            InReadAdView(context).apply {
                setPid(pid)
                enableDebug()
                // The listener is set before load so that callbacks from the load reach analytics.
                setListener(createTeadsListener())
                load(settings.build())
            }
        }

        private fun createTeadsListener() = object : TeadsListener {
            // The play time is not passed on, because analytics only learns that the ad loaded.
            override fun onAdLoaded(playTime: Float) {
                analyticsTeadsListener.onAdLoaded()
            }

            override fun onAdFailedToLoad(reason: AdFailedReason) {
                // Only the numeric reason code reaches analytics, and the rest of AdFailedReason
                // is dropped.
                analyticsTeadsListener.onAdFailedToLoad(reason.code)
            }

            override fun onAdClicked() {
                analyticsTeadsListener.onAdClicked()
            }

            // The SDK's close event is reported as the ad having finished.
            override fun onAdClosed() {
                analyticsTeadsListener.onAdFinished()
            }

            override fun onError(error: String) {
                analyticsTeadsListener.onError(error)
            }
        }

        private fun getAdView(): InReadAdView = adView.value

        override fun getView() = getAdView()

        // Calling this before any other method first builds the view and starts its load, then
        // cleans it.
        override fun destroy() = getAdView().clean()

        override fun attachToContainer(parent: ViewGroup) = getAdView().setAdContainerView(parent)
    }
}
