/*
 * Feeds VIEW intents to LinkDispatcherActivity under TestMirrorApp and checks which screen each
 * link starts. setUp waits for the app's own setup, then registers analytics and a scheduler
 * provider that runs on the calling thread. tearDown removes both. follow builds the dispatcher
 * for one link, requires it to be finishing and returns the intent it started, or null.
 * assertOpens adds a check of the target class and returns that intent so its extras can be read.
 * The second test resolves a browsable link through the package manager, so the manifest's intent
 * filter is also covered.
 */
package com.solrodor.news.ui.link_dispatcher

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.jaltevio.shared.util.SchedulerProvider
import com.jaltevio.sso.data.email.update_password.JaltevioUpdatePasswordActivity
import com.jaltevio.sso.data.email.verification.JaltevioEmailVerificationActivity
import com.solrodor.library.ObjectGraph
import com.solrodor.news.MirrorApp
import com.solrodor.news.TestMirrorApp
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.analytics.TestAnalytics
import com.solrodor.news.ui.article.single.SingleArticleActivity
import com.solrodor.news.ui.externallink.ExternalLinkActivity
import com.solrodor.news.ui.terms_policy.TermsPolicyActivity
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity
import io.reactivex.Scheduler
import io.reactivex.SingleTransformer
import io.reactivex.ObservableTransformer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMirrorApp::class)
class LinkDispatcherActivityTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /** Runs the dispatch where it is subscribed, so each link is routed by the end of setup. */
    private val schedulers = object : SchedulerProvider {
        override fun io(): Scheduler = Schedulers.trampoline()
        override fun ui(): Scheduler = Schedulers.trampoline()
        override fun background(): Scheduler = Schedulers.trampoline()
        override fun sequential(): Scheduler = Schedulers.trampoline()
        // Both transformers return the stream unchanged, so no scheduling or other wrapping is
        // added to the dispatch.
        override fun <T> singleTransformer(): SingleTransformer<T, T> = SingleTransformer { it }
        override fun <T> observableTransformer(): ObservableTransformer<T, T> = ObservableTransformer { it }
    }

    @Before
    fun setUp() {
        // The app's own start finishes first, so what it registers does not replace what follows.
        (app as MirrorApp).setupCompletable.blockingAwait(60, TimeUnit.SECONDS)
        TestAnalytics.registered(app)
        ObjectGraph().put(SchedulerProvider::class.java, schedulers)
    }

    @After
    fun tearDown() {
        ObjectGraph().unregister(AppComponent::class.java)
        ObjectGraph().unregister(SchedulerProvider::class.java)
    }

    private fun follow(link: String): Intent? {
        val activity = Robolectric.buildActivity(LinkDispatcherActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The link is the assertion message. Every link, routed or not, must leave the dispatcher
        // finishing.
        assertTrue(link, activity.isFinishing)
        // This returns null when nothing was started, which is how a link that is not routed is
        // detected.
        return shadowOf(activity).nextStartedActivity
    }

    private fun assertOpens(link: String, screen: Class<*>): Intent =
            follow(link)!!.also { assertEquals(link, screen.name, it.component!!.className) }

    @Test
    fun appLinksOpenTheScreenLinkRouterNames() {
        val site = "https://www.news.solrodor.example"
        assertOpens("$site/news/uk-news/a-story-12345", SingleArticleActivity::class.java)
        // The terms and privacy links open the same screen and differ only in args_type, 0 and 1.
        // A result of -1 would mean the extra is missing.
        assertEquals(0, assertOpens("$site/terms-conditions", TermsPolicyActivity::class.java).getIntExtra("args_type", -1))
        assertEquals(1, assertOpens("$site/privacy-notice", TermsPolicyActivity::class.java).getIntExtra("args_type", -1))
        // On the account path, vtype picks the screen and vtoken is passed on as the token extra.
        // A vtype that matches neither case goes to ExternalLinkActivity.
        assertEquals("v-token", assertOpens("https://news.solrodor.example/account?vtype=emailverification&vtoken=v-token",
                JaltevioEmailVerificationActivity::class.java).getStringExtra("token"))
        assertEquals("r-token", assertOpens("https://news.solrodor.example/account?vtype=reset&vtoken=r-token",
                JaltevioUpdatePasswordActivity::class.java).getStringExtra("token"))
        assertOpens("https://news.solrodor.example/account?vtype=other", ExternalLinkActivity::class.java)
        assertOpens("$site/weather", MainMirrorActivity::class.java)
        // A host the router does not know starts nothing, though the dispatcher still finishes.
        assertNull(follow("https://elsewhere.example/news/a-story-12345"))
    }

    @Test
    fun anArticleLinkOnTheWwwHostResolvesToTheAppAndOpensTheArticle() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.news.solrodor.example/news/uk-news/a-story-12345"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        val resolved = app.packageManager.resolveActivity(link, 0)!!.activityInfo
        assertEquals(LinkDispatcherActivity::class.java.name, resolved.name)

        // setClassName makes the intent explicit for the resolved class while keeping its data.
        val activity = Robolectric.buildActivity(LinkDispatcherActivity::class.java, link.setClassName(app, resolved.name)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SingleArticleActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
