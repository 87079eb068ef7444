package app.feature.ads.dfp

import app.ads.article.DfpPublisherAdView

/**
 * An advert loaded from the ad server.
 */
sealed class DfpAdvert {
    /** An ad shown in a publisher ad view. */
    class Web(val publisherAdView: DfpPublisherAdView) : DfpAdvert()
}
