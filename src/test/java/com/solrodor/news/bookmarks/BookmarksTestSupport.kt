package com.solrodor.news.bookmarks

import app.sso.SsoAccount
import app.sso.SsoTestSupport
import com.jaltevio.database.dbhelper.articles.ArticleHelper
import com.jaltevio.model.ArticleUi
import com.solrodor.library.ContentSyncFixture
import com.solrodor.library.data.jobs.TMJob
import com.solrodor.library.data.jobs.TMJobManager
import com.solrodor.library.data.network.article.ArticleRequest
import com.solrodor.news.bookmarks.data.BookmarksDatabase
import com.solrodor.news.bookmarks.data.BookmarksRepository
import com.solrodor.news.features.account.SsoProvider
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.util.UUID
import java.util.concurrent.Executors

/**
 * The bookmarks wiring as MirrorApp's initBookmarks builds it, against the content server and
 * sign-in stand-ins: the data layer from ContentSyncFixture, the sign-in module from
 * SsoTestSupport, and a BookmarksRepository over the bookmarks database.
 */
class BookmarksTestSupport {
    val fixture = ContentSyncFixture()
    val email = "reader-${UUID.randomUUID()}@example.com"
    val password = "secret-pass"

    /** Room refuses the main thread: the app runs the repository on its io scheduler, here one thread. */
    private val executor = Executors.newSingleThreadExecutor()
    val worker = Schedulers.from(executor)

    val ssoProvider = object : SsoProvider {
        override val ssoService: SsoAccount
            get() = SsoAccount.getInstance()
    }

    init {
        // Article bodies are not needed here: their jobs are dropped.
        fixture.graph.register(TMJobManager::class.java, object : TMJobManager {
            override fun addJobInBackground(job: TMJob) {}
            override fun addUniquePeriodicJob(job: TMJob, name: String) {}
            override fun cancelJob(key: String) {}
        })
        SsoTestSupport.start()
        SsoTestSupport.registerAccount(email, password)
        restartDatabase()
    }

    /** Signs the reader in from the verification link, as the app does after registering. */
    fun signIn() {
        SsoAccount.getInstance().verifyAccount(SsoTestSupport.mailedToken(email, "emailverification")).blockingFirst()
    }

    /** A new repository over a new database instance on the same file, as after a restart of the app. */
    fun restartDatabase(): BookmarksRepository {
        closeDatabase()
        return repository()
    }

    /** Closes the shared database instance, so the next getInstance opens the file again. */
    private fun closeDatabase() {
        val field = BookmarksDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (field.get(null) as BookmarksDatabase?)?.close()
        field.set(null, null)
    }

    fun repository() = BookmarksRepository(
        BookmarksDatabase.getInstance(fixture.app)!!.bookmarkDao(),
        fixture.graph.get(ArticleHelper::class.java),
        ArticleRequest(fixture.graph),
        fixture.graph,
        ssoProvider
    )

    fun run(work: Completable) = work.subscribeOn(worker).blockingAwait()

    /** The bookmarked articles once every missing one has been fetched. */
    fun bookmarked(repository: BookmarksRepository): List<ArticleUi> =
        repository.getBookmarkedArticles().subscribeOn(worker).blockingLast()

    /** Waits until the work handed to the worker so far has run. */
    fun awaitWorker() = Completable.complete().subscribeOn(worker).blockingAwait()

    fun stop() {
        closeDatabase()
        executor.shutdown()
        SsoTestSupport.stop()
        fixture.stop()
    }
}
