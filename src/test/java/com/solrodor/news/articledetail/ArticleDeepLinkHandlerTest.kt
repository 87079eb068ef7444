/*
 * Drives the article deep-link handler against a fake article table and a screen that records its
 * calls. The table is a dynamic proxy of ArticleHelper that answers only getByIdOrUrl; any other
 * method fails its check. Every scheduler is trampoline, so the handler's work runs on the calling
 * thread and finishes before the call returns. The tests compare the exact sequence of screen
 * calls. The boolean lambda passed third to the handler is true in the first test and false in the
 * offline one.
 */
package com.solrodor.news.articledetail

import android.app.Application
import com.jaltevio.database.dbhelper.articles.ArticleHelper
import com.jaltevio.model.ArticleUi
import com.jaltevio.shared.util.SchedulerProvider
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.SingleTransformer
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ArticleDeepLinkHandlerTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private val article = ArticleUi(
        contentId = "c123", articleId = "123", id = "123", socialHeadline = null, largeImageUrl = null,
        smallImageUrl = null, lastModified = 0, published = 0, authors = emptyList(), heading = "Heading",
        leadText = null, type = null, mediaType = "", title = "Title", url = null,
        ownerUrl = "https://www.news.solrodor.example/news/title-123", flagType = "", topicKey = "news",
        tags = emptyList(), commaTags = "", commentsEnabled = false, isBookmarked = false, isRead = false
    )

    /** Stored articles, looked up by id or owner url, as the article table answers. */
    private val articles = Proxy.newProxyInstance(
        ArticleHelper::class.java.classLoader, arrayOf(ArticleHelper::class.java)
    ) { _, method, args ->
        check(method.name == "getByIdOrUrl") { method.name }
        // The article is returned if its id equals the first argument or its owner url equals the
        // second; any other input returns null, meaning nothing is stored.
        article.takeIf { it.articleId == args[0] || it.ownerUrl == args[1] }
    } as ArticleHelper

    private val immediate = object : SchedulerProvider {
        // Trampoline runs the work on the current thread, so the screen has received every call by
        // the time openArticle or openUrl returns.
        override fun io(): Scheduler = Schedulers.trampoline()
        override fun ui(): Scheduler = Schedulers.trampoline()
        override fun background(): Scheduler = Schedulers.trampoline()
        override fun sequential(): Scheduler = Schedulers.trampoline()
        // The transformers return the stream unchanged, so they add no switch of thread.
        override fun <T> singleTransformer(): SingleTransformer<T, T> = SingleTransformer { it }
        override fun <T> observableTransformer(): ObservableTransformer<T, T> = ObservableTransformer { it }
    }

    /**
     * Records the calls in order as short strings; start and stop are not recorded.
     */
    private class Screen : ArticleView {
        val calls = mutableListOf<String>()
        override fun showArticle(article: ArticleUi) { calls += "show ${article.articleId}" }
        override fun showLoading() { calls += "loading" }
        override fun hideArticle() { calls += "hide" }
        override fun openLink(link: String) { calls += "link $link" }
        override fun showError(error: ArticleLoadError) { calls += "error $error" }
        override fun start() {}
        override fun stop() {}
    }

    @Test
    fun aDeepLinkOnTheAppsDomainOpensTheStoredArticle() {
        val screen = Screen()
        val handler = ArticleDeepLinkHandler(app, screen, { true }, articles, immediate)

        handler.openArticle("https://www.news.solrodor.example/news/title-123", "123")

        // The url matches the stored ownerUrl and "123" matches articleId, so the lookup finds the
        // article.
        assertEquals(listOf("loading", "hide", "show 123"), screen.calls)
    }

    @Test
    fun aWebLinkWhileOfflineShowsNoArticleAndOpensNothing() {
        val screen = Screen()
        val handler = ArticleDeepLinkHandler(app, screen, { false }, articles, immediate)

        handler.openUrl("https://elsewhere.example/page", false)

        // Only the error is recorded: no loading step, no shown article and no opened link.
        assertEquals(listOf("error ${ArticleLoadError.NoArticleError}"), screen.calls)
    }
}
