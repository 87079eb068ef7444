/*
 * Exercises the author discovery feature's shouldShow rule through the feature map
 * DiscoveryFeatures builds, looked up under the AUTHOR bundle key. The articles differ only in
 * title and authors, and each check breaks one condition at a time. The last check switches the
 * device qualifiers to landscape.
 */
package com.solrodor.news.features.discovery

import android.app.Activity
import app.feature.discovery.FeaturePrefs
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Author
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** When the author tip may show on an article: one named author, short title and subtitle, portrait. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AuthorDiscoveryFeatureTest {

    /**
     * Title and heading both get the given text and every other field is fixed, so only the title
     * length and the author list vary between checks.
     */
    private fun article(title: String, vararg authors: Author) = ArticleUi(
        contentId = "7", articleId = "42", id = "42", socialHeadline = null, largeImageUrl = null, smallImageUrl = null,
        lastModified = 0, published = 0, authors = authors.toList(), heading = title, leadText = null,
        type = "news", mediaType = "", title = title, url = null, ownerUrl = null, flagType = "", topicKey = "news",
        tags = emptyList(), commaTags = "", commentsEnabled = false, isBookmarked = false, isRead = false
    )

    /**
     * Author with id 1 and the given name; the name is nullable, and the empty-name case checks
     * that a blank name is not enough to show the tip.
     */
    private fun author(name: String?) = Author("1", name, null, null, null, false)

    @Test
    fun showsForOneNamedAuthorAndATitleOfAtMost120CharactersInPortrait() {
        val features = DiscoveryFeatures.createFeatures(FeaturePrefs(RuntimeEnvironment.getApplication()))
        // The !! fails the test at once if the map has no entry under the author key.
        val feature = features[ArticleBundleKey.AUTHOR.key]!!
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        fun shows(article: ArticleUi) = feature.shouldShow(activity, AuthorDiscoveryFeature.newArguments(article))

        // 120 characters still shows and 121 does not, so the length bound is inclusive at 120.
        assertEquals(true, shows(article("t".repeat(120), author("Ann Writer"))))
        assertEquals(false, shows(article("t".repeat(121), author("Ann Writer"))))
        // Two authors, no author, or one author with an empty name each hide the tip, even with a
        // short title.
        assertEquals(false, shows(article("Title", author("Ann Writer"), author("Bob Writer"))))
        assertEquals(false, shows(article("Title")))
        assertEquals(false, shows(article("Title", author(""))))

        // The qualifier change stays in force for the rest of the test, so it comes after all
        // portrait checks; the same article that showed in portrait must now be hidden.
        RuntimeEnvironment.setQualifiers("land")
        assertEquals(false, shows(article("Title", author("Ann Writer"))))
    }
}
