/*
 * Loads one DFP advert into an article MPU view and exposes the result as an RxJava Single. The
 * view is created when load() is called, but loadAd only runs when the Single is subscribed. The
 * listener then completes the Single with a web advert wrapping the view, or fails it with the
 * numeric error code.
 */
package app.ads.article

import android.content.Context
import app.ads.AdLoader
import app.ads.AdRequestFactory
import app.feature.ads.dfp.DfpAdvert
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import io.reactivex.Single
import io.reactivex.SingleEmitter
import timber.log.Timber

class DfpAdvertLoader(
    private val context: Context,
    private val adUnitId: String,
    private val adRequest: PublisherAdRequest
) : AdLoader {

    /**
     * One view is made per load() call and shared by every subscription to the returned Single,
     * and each subscription replaces its listener and calls loadAd on it again.
     */
    override fun load(): Single<DfpAdvert> =
        BannerViewFactory.createArticleMpu(this.context, adUnitId).let { adView ->
            Single.create<DfpAdvert> { subscribeAndLoad(adView, it) }
        }

    private fun subscribeAndLoad(adView: PublisherAdView, emitter: SingleEmitter<DfpAdvert>) {
        Timber.d("Loading advert in PublisherAdView...")
        adView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                Timber.d("Loaded native ad")
                // If the subscriber has already disposed, the result is dropped and the loaded
                // view is passed to no one.
                if (emitter.isDisposed) return
                emitter.onSuccess(DfpAdvert.Web(DfpPublisherAdView.Impl(adView)))
            }

            override fun onAdFailedToLoad(error: Int) {
                if (emitter.isDisposed) return
                emitter.onError(Exception("Ad failed to load with error: $error"))
            }
        })

        // The listener is set before this call, so the load callbacks reach this emitter.
        adView.loadAd(adRequest)
    }

    companion object {

        @JvmStatic
        fun create(context: Context, adUnitId: String, isPersonalisationDisabled: Boolean): DfpAdvertLoader {
            // Only the personalisation flag goes into the home request builder, so this loader
            // sends no article id or tags.
            val adRequest = AdRequestFactory.buildHomeRequest(isPersonalisationDisabled)
            return DfpAdvertLoader(context, adUnitId, adRequest)
        }
    }
}
