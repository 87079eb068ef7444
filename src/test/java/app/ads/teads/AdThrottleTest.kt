/*
 * Checks AdThrottle.shouldShowAd over a run of page positions. Every call goes to one throttle
 * instance, so whatever it keeps between calls affects the results.
 */
package app.ads.teads

import com.jaltevio.model.ArticleUi
import org.junit.Assert.assertEquals
import org.junit.Test

class AdThrottleTest {

    /**
     * A bare ArticleUi where only isAdFree changes between the two test articles.
     */
    private fun article(adFree: Boolean) = ArticleUi(
        contentId = "c1", articleId = "1", id = "1", socialHeadline = null, largeImageUrl = null,
        smallImageUrl = null, lastModified = 0, published = 0, authors = emptyList(), heading = null,
        leadText = null, type = null, mediaType = "", title = null, url = null, ownerUrl = null,
        flagType = "", topicKey = "news", tags = emptyList(), commaTags = "", commentsEnabled = false,
        isBookmarked = false, isRead = false, isAdFree = adFree
    )

    @Test
    fun inReadAdsGoOnEveryOtherEligiblePageNeverOnTheFirstNorOnAdFreeArticles() {
        val throttle = AdThrottle()
        val article = article(adFree = false)
        val adFree = article(adFree = true)

        val shown = listOf(
            throttle.shouldShowAd(0, article),
            throttle.shouldShowAd(1, article),
            throttle.shouldShowAd(2, article),
            throttle.shouldShowAd(3, adFree),
            throttle.shouldShowAd(3, article),
            throttle.shouldShowAd(4, article)
        )

        // Position 0 is refused and 1 shows, 2 is refused; at 3 the ad-free article is refused and
        // the ordinary one then shows; 4 is refused.
        assertEquals(listOf(false, true, false, false, true, false), shown)
    }
}
