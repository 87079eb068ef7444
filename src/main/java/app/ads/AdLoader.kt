package app.ads

import app.feature.ads.dfp.DfpAdvert
import io.reactivex.Single

/**
 * Loads one advert for a list of teasers.
 */
interface AdLoader {
    fun load(): Single<DfpAdvert>
}
