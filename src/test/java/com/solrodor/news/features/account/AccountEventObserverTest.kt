/*
 * Checks that an AccountEventObserver subscribed to the SSO account's events keeps an article's
 * stored bookmark flag in step with the session. The test signs in through BookmarksTestSupport,
 * bookmarks article 1004 and only then subscribes the observer, so the first events it handles are
 * the later sign-out and sign-in. After each event the test waits on the support's worker, which
 * is the worker the observer was given, and only then reads the flag from the article table.
 */
package com.solrodor.news.features.account

import android.app.Activity
import app.sso.SsoAccount
import com.jaltevio.database.dbhelper.articles.ArticleHelper
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.data.api.callback.UserInfoCallback
import com.jaltevio.sso.data.email.LoginParams
import com.solrodor.news.bookmarks.BookmarksTestSupport
import f.f.k.social.LoginRadiusLoginProvider
import f.f.k.social.UserInfo
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AccountEventObserverTest {
    /**
     * Created fresh before each test and stopped after it; it holds the fixture whose graph the
     * article table is read from, the sign-in credentials and the worker the observer runs on.
     */
    private lateinit var support: BookmarksTestSupport

    @Before
    fun setUp() {
        support = BookmarksTestSupport()
    }

    @After
    fun tearDown() {
        support.stop()
    }

    /**
     * Reads the stored row through ArticleHelper, takes the first part of its result and requires
     * exactly one article in it, so a missing or duplicated row fails the test rather than giving
     * a wrong flag.
     */
    private fun isMarkedBookmarked(articleId: String) =
        support.fixture.graph.get(ArticleHelper::class.java).get(listOf(articleId)).first.single().isBookmarked

    @Test
    fun signingOutUnmarksTheUsersBookmarksAndSigningInMarksThemAgain() {
        support.signIn()
        val repository = support.repository()
        support.run(repository.addBookmarks(listOf("1004")))
        support.bookmarked(repository)
        val account = SsoAccount.getInstance()
        // Subscribing after the bookmark is set up means the observer's own work starts only with
        // the data clear below.
        account.ssoEvents.subscribe(AccountEventObserver(repository, support.worker))

        // Sign-out step: clearing the user's data has to lead the observer to unmark 1004, and
        // awaitWorker holds the check until the worker has done that.
        account.clearUsersData2(support.fixture.app)
        support.awaitWorker()
        assertFalse(isMarkedBookmarked("1004"))

        // The login provider is built from a real, set-up activity, so the login runs through the
        // same provider path as in the app.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        account.loginWithCredentials(
            LoginParams(support.email, support.password, false),
            LoginRadiusLoginProvider.createLoginProvider(activity),
            object : UserInfoCallback {
                // The callback fails the test on an unsuccessful login; re-marking happens on the
                // worker, so the flag is checked only after awaitWorker.
                override fun onResult(result: SsoResult<UserInfo>) = assertTrue(result.isSuccess)
            })
        support.awaitWorker()
        assertTrue(account.isLoggedIn)
        assertTrue(isMarkedBookmarked("1004"))
    }
}
