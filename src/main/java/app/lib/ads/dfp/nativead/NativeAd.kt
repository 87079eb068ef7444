package app.lib.ads.dfp.nativead

/**
 * A native advert from the ad server, shown in a teaser list slot: an app-install advert or a
 * content advert. destroy releases it once the list no longer shows it.
 */
interface NativeAd {
    val isAppInstall: Boolean

    fun destroy()
}
