/*
 * Exercises AuthorDialogs.showAuthors from the body host with a signed-in reader. setUp registers
 * and verifies a fresh account through SsoTestSupport and exposes it to the graph as the
 * SsoProvider, before test analytics and the host start. With one author, the bio dialog tagged
 * "authorDialog" opens, and openBio polls until its bio text view is visible. With several
 * authors, the follow list tagged "authorsListDialog" opens. Follow state is checked through
 * AuthorHelper from the graph after idling the main looper, since the follow and unfollow changes
 * are checked only once queued main-thread work has run.
 */
package com.solrodor.news.ui.article.fragment.authorbio

import android.app.Application
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import app.sso.SsoAccount
import app.sso.SsoTestSupport
import com.jaltevio.corkbeo.R
import com.jaltevio.database.dbhelper.AuthorHelper
import com.jaltevio.model.Author
import com.solrodor.library.ContentSyncFixture
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.analytics.TestAnalytics
import com.solrodor.news.features.account.SsoProvider
import com.solrodor.news.ui.article.fragment.articlecontent.ArticleBodyHost
import com.solrodor.news.utils.AuthorDialogs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.UUID

/**
 * A signed-in reader taps an article's authors: one author opens the bio (from the content server) with
 * its follow button, several open the follow list; follow and unfollow stick.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthorDialogsTest {

    private lateinit var fixture: ContentSyncFixture
    private lateinit var host: ArticleBodyHost

    @Before
    fun setUp() {
        fixture = ContentSyncFixture()
        // Sign-in support must be running before an account can be registered or verified.
        SsoTestSupport.start()
        // A random address gives each run its own new account, so registration does not meet one
        // left from an earlier run.
        val email = "reader-${UUID.randomUUID()}@example.com"
        SsoTestSupport.registerAccount(email, "secret-pass")
        // Verification uses the token from the mail sent for "emailverification", and
        // blockingFirst waits for the first result.
        SsoAccount.getInstance().verifyAccount(SsoTestSupport.mailedToken(email, "emailverification")).blockingFirst()
        // The provider reads SsoAccount.getInstance() on each access rather than holding one
        // instance.
        fixture.graph.put(SsoProvider::class.java, object : SsoProvider {
            override val ssoService: SsoAccount get() = SsoAccount.getInstance()
        })
        TestAnalytics.registered(fixture.app)
        host = Robolectric.buildActivity(ArticleBodyHost::class.java).setup().get()
    }

    @After
    fun tearDown() {
        // Stops sign-in support before the fixture, the reverse of the start order in setUp.
        SsoTestSupport.stop()
        fixture.stop()
    }

    @Test
    fun bioFromTheContentServerThenFollowAndUnfollow() {
        val ada = Author("501", "Ada Lind", null, "Reporter", null, false)
        val authors = fixture.graph.get(AuthorHelper::class.java)

        val dialog = openBio(ada)
        assertEquals("Ada Lind", dialog.findViewById<TextView>(R.id.author_name_textView).text.toString())
        // The bio text comes from the content server's data for id "501".
        assertEquals("Ada writes about the city and its council.", bioText(dialog))
        val follow = dialog.findViewById<Button>(R.id.author_follow_button)
        assertEquals(host.getString(R.string.follow_authors_button_label), follow.text.toString())
        follow.performClick()
        // The follow change is checked only after the main looper runs the queued work.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(authors.isFollowed("501"))

        // Reopening the bio shows the label for the current follow state, which after the follow
        // above is the unfollow label.
        val again = openBio(ada)
        val unfollow = again.findViewById<Button>(R.id.author_follow_button)
        assertEquals(host.getString(R.string.unfollow_authors_button_label), unfollow.text.toString())
        unfollow.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(authors.isFollowed("501"))
    }

    @Test
    fun authorTheContentServerDoesNotKnowGetsTheDefaultBio() {
        // Id "999" has no bio on the content server, so the dialog falls back to the default bio
        // text.
        val dialog = openBio(Author("999", "Guest Writer", null, null, null, false))

        assertEquals(host.getString(R.string.authors_default_bio), bioText(dialog))
        // The progress bar must also be hidden in the fallback case, not only after a successful
        // load.
        assertEquals(android.view.View.GONE, dialog.findViewById<android.view.View>(R.id.author_bio_progress_bar).visibility)
    }

    @Test
    fun severalAuthorsOpenTheFollowListWhereEachBoxFollowsAndUnfollows() {
        val authors = fixture.graph.get(AuthorHelper::class.java)
        AuthorDialogs.showAuthors(host, listOf(Author("501", "Ada Lind", null, null, null, false),
            Author("502", "Ben Ross", null, null, null, false)), fixture.graph.get(AppComponent::class.java))
        shadowOf(Looper.getMainLooper()).idle()
        // requireView throws if the list dialog has no view yet, so the idle above must come
        // first.
        val list = (host.supportFragmentManager.findFragmentByTag("authorsListDialog") as AuthorsFollowDialogFragment).requireView()
        val rows = list.findViewById<android.view.ViewGroup>(R.id.authors_list_container)
        // Rows appear in the same order as the authors passed to showAuthors.
        assertEquals(listOf("Ada Lind", "Ben Ross"), (0 until rows.childCount).map {
            rows.getChildAt(it).findViewById<TextView>(R.id.author_name_textView).text.toString() })

        val benBox = rows.getChildAt(1).findViewById<android.widget.CheckBox>(R.id.author_follow_checkbox)
        // Ticking only Ben's box follows 502 and leaves 501 unfollowed; a second click unfollows
        // 502.
        benBox.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(authors.isFollowed("502"))
        assertFalse(authors.isFollowed("501"))
        benBox.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(authors.isFollowed("502"))
    }

    private fun openBio(author: Author): android.view.View {
        AuthorDialogs.showAuthors(host, listOf(author), fixture.graph.get(AppComponent::class.java))
        shadowOf(Looper.getMainLooper()).idle()
        // The cast fails if the tag is missing or the fragment is of another type.
        val fragment = host.supportFragmentManager.findFragmentByTag("authorDialog") as AuthorBioDialogFragment
        // Polls up to 250 rounds with a 20 ms sleep each, until the bio text view turns VISIBLE.
        // If it never does, the view is still returned, so the caller's assertions report the
        // failure.
        for (i in 0 until 250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (fragment.requireView().findViewById<TextView>(R.id.author_bio_textView).visibility == android.view.View.VISIBLE) break
            Thread.sleep(20)
        }
        return fragment.requireView()
    }

    private fun bioText(view: android.view.View) = view.findViewById<TextView>(R.id.author_bio_textView).text.toString()
}
