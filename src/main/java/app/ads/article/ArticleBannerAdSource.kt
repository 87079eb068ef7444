/*
 * Supplies the article banner slot to BannerAdController by building the banner view for the given
 * ad unit and a request carrying the article id, tags and personalisation flag, and by reporting
 * whether the ads config enables the slot.
 */
package app.ads.article

import android.content.Context
import app.ads.core.AdsModule
import app.ads.AdRequestFactory
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView

class ArticleBannerAdSource(
    private val context: Context,
    private val adUnit: String,
    private val articleId: String,
    private val allTags: String,
    private val isPersonalisationDisabled: Boolean
) : BannerAdController.BannerAdSource {

    override fun getAdView(): PublisherAdView = BannerViewFactory.createArticleBanner(context, adUnit)

    override fun createAdRequest(): PublisherAdRequest =
        AdRequestFactory.createArticleAdBannerRequest(isPersonalisationDisabled, allTags, articleId)

    /**
     * The flag is read from AdsModule config on each call, not cached at construction, so a config
     * change shows the next time the controller asks.
     */
    override fun isEnabled() = AdsModule.getConfig().isArticleBannerEnabled()
}
