package ui.kit.ads.format.view

import android.view.View
import app.lib.ads.dfp.nativead.NativeAd

/**
 * The list slot of a native content advert: it holds the advert bound to it while the slot shows.
 */
class NativeContentAdView(val view: View) {

    var nativeAd: NativeAd? = null
        private set

    fun bind(nativeAd: NativeAd) {
        this.nativeAd = nativeAd
    }
}
