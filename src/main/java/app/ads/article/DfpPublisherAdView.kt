/*
 * Wraps a PublisherAdView so that callers can show it as a plain View and pass on its lifecycle,
 * with Impl forwarding each call straight to the wrapped view.
 */
package app.ads.article

import android.view.View
import com.google.android.gms.ads.doubleclick.PublisherAdView

interface DfpPublisherAdView {
    fun getView(): View
    fun destroy()
    fun pause()
    fun resume()

    class Impl(private val publisherAdView: PublisherAdView) : DfpPublisherAdView {

        override fun destroy() = publisherAdView.destroy()

        override fun getView(): View = publisherAdView

        override fun pause() = publisherAdView.pause()

        override fun resume() = publisherAdView.resume()
    }
}
