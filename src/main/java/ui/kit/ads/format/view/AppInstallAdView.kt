package ui.kit.ads.format.view

import android.view.View
import app.lib.ads.dfp.nativead.NativeAd

/**
 * The list slot of a native app-install advert; isTabletLandscape is fixed when the slot is made.
 */
class AppInstallAdView(val view: View, val isTabletLandscape: Boolean) {

    var nativeAd: NativeAd? = null
        private set

    fun bind(nativeAd: NativeAd) {
        this.nativeAd = nativeAd
    }
}
