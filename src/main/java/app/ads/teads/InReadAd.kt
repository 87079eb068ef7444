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
        private val analyticsTeadsListener: AnalyticsAdListener
    ) : InReadAd {

        // Built on the first call to getView, destroy or attachToContainer, then reused. The
        // context is only used at that point.
        private val adView: Lazy<InReadAdView> = lazy {
            val settings = AdSettings.Builder()

            // Night mode is checked when the view is first built, not each time it is shown.
            if (!isNightMode(context)) {
                settings.t()
            }

            // A null page URL leaves this setting unset.
            pageUrl?.let { settings.s(it) }

            InReadAdView(context).apply {
                setPid(pid)
                s()
                setListener(createTeadsListener())
                t(settings.c())
            }
        }

        // Each Teads callback forwards to the analytics listener. A failure reason is passed on
        // only as its integer code.
        private fun createTeadsListener() = object : TeadsListener {
            override fun h(playTime: Float) {
                analyticsTeadsListener.onAdLoaded()
            }

            override fun f(reason: AdFailedReason) {
                analyticsTeadsListener.onAdFailedToLoad(reason.a())
            }

            override fun d() {
                analyticsTeadsListener.onAdClicked()
            }

            override fun e() {
                analyticsTeadsListener.onAdFinished()
            }

            override fun k(error: String) {
                analyticsTeadsListener.onError(error)
            }
        }

        private fun getAdView(): InReadAdView = adView.value

        override fun getView() = getAdView()

        override fun destroy() = getAdView().e()

        override fun attachToContainer(parent: ViewGroup) = getAdView().setAdContainerView(parent)
    }
}
