/*
 * Keeps article bookmarks in step across three stores: per-user bookmark rows in the DAO, the
 * articles table behind ArticleHelper, and the in-memory TacoArticlesDataStore. Reads start from
 * the signed-in user's uid and load that user's bookmark rows. They show the locally stored
 * articles first, fetch missing ones from the network, and then re-read the table. Adding or
 * removing bookmarks runs the three store updates together with mergeArray, so they finish in no
 * set order. Importing or dropping a user's bookmarks touches only the articles table, then
 * refreshes and announces every topic that holds one of those articles.
 */
package com.solrodor.news.bookmarks.data

import timber.log.Timber
import f.f.k.social.UserInfo
import com.solrodor.library.ObjectGraph
import com.solrodor.library.data.config.Configuration
import com.solrodor.library.data.network.article.ArticleRequest
import com.solrodor.library.data.network.article.ArticleRequestResult
import com.solrodor.library.event.TacoUpdateEvent
import com.solrodor.library.utils.ExplicitOrdering
import com.solrodor.news.bookmarks.data.dao.BookmarksDao
import com.solrodor.news.bookmarks.data.persistance.entity.BookmarkEntity
import com.solrodor.news.features.account.SsoProvider
import com.jaltevio.database.TacoArticlesDataStore
import com.jaltevio.database.dbhelper.articles.ArticleHelper
import com.jaltevio.model.ArticleUi
import com.jaltevio.shared.EventBus
import com.jaltevio.shared.util.CollectionUtils
import com.jaltevio.sso.data.api.SsoResult
import io.reactivex.Completable
import io.reactivex.Completable.concatArray
import io.reactivex.Completable.fromAction
import io.reactivex.Completable.fromObservable
import io.reactivex.Observable
import io.reactivex.Observable.empty
import io.reactivex.Observable.fromCallable
import io.reactivex.Observable.fromIterable
import io.reactivex.Observable.just
import io.reactivex.Observable.merge
import io.reactivex.Single
import retrofit2.HttpException
import java.util.Collections

class BookmarksRepository(
    private val bookmarksDao: BookmarksDao,
    private val articleHelper: ArticleHelper,
    private val articleRequest: ArticleRequest,
    private val objectGraph: ObjectGraph,
    private val ssoProvider: SsoProvider
) {

    /**
     * lazy delays ssoService until the first use.
     */
    private val account by lazy { ssoProvider.ssoService }

    /**
     * Emits the locally available articles at once, then emits the full list again after any
     * missing articles are downloaded. Each emission is sorted against the bookmark id list.
     */
    fun getBookmarkedArticles() = getBookmarksByUserId()
            .flatMapSingle { it.toBookmarkIds() }
            .flatMapObservable { getAvailableArticlesAndRequestNew(it) }

    /**
     * mergeArray subscribes all three sources at once, so a failure in any one of them errors the
     * whole Completable.
     */
    fun addBookmarks(articlesIds: List<String>) =
            Completable.mergeArray(
                    insertIntoArticlesTable(articlesIds),
                    insertIntoBookmarksTable(articlesIds),
                    setBookmarkedInDataStore(articlesIds, true))


    /**
     * This completes only after removeFromBookmarks completes, which waits on account.userInfo.
     */
    fun removeBookmarks(articlesIds: List<String>) = Completable.mergeArray(
            removeFromBookmarks(articlesIds),
            removeFromArticles(articlesIds),
            setBookmarkedInDataStore(articlesIds, false))

    /**
     * concatArray inserts the articles before invalidating topics, so the topics are rebuilt with
     * those articles present.
     */
    fun importUserBookmarks(userId: String) =
            fetchUserBookmarks(userId)
                    .flatMapCompletable { concatArray(
                            insertIntoArticlesTable(it),
                            invalidateAndNotifyTopics(it))
                    }

    fun removeUserBookmarks(userId: String) =
            fetchUserBookmarks(userId)
                    .flatMapCompletable { concatArray(
                            removeFromArticleTable(it),
                            invalidateAndNotifyTopics(it))
                    }

    /**
     * The flag is set in place on the cached ArticleUi objects. The Completable finishes after
     * every cached list has been walked.
     */
    private fun setBookmarkedInDataStore(list: List<String>, isBookmarked: Boolean) =
            fromObservable(
                    fromIterable(objectGraph.get(TacoArticlesDataStore::class.java).getAllArticles().values)
                            .flatMap { fromIterable(it) }
                            .filter { list.contains(it.articleId) }
                            .doOnNext { it.isBookmarked = isBookmarked })

    /**
     * Gives the user's bookmarked ids that articleHelper.get reports as available, taken from the
     * first part of its result.
     */
    private fun fetchUserBookmarks(userId: String) =
            bookmarksDao.getByUserId(userId)
                    .flatMapSingle { it.toBookmarkIds() }
                    .map { articleHelper.get(it).first }
                    .flatMap { fromIterable(it).map { it.articleId }.toList() }

    /**
     * getTopicKeysFromArticleIds yields distinct keys, so each affected topic is invalidated and
     * posted as a TacoUpdateEvent once.
     */
    private fun invalidateAndNotifyTopics(articleIds: List<String>): Completable {
        val tacoArticlesDataStore = objectGraph.get(TacoArticlesDataStore::class.java)
        return fromObservable(
                getTopicKeysFromArticleIds(articleIds, tacoArticlesDataStore.getAllArticles().values)
                        .doOnNext { tacoArticlesDataStore.invalidate(it) }
                        .doOnNext { EventBus.bus.post(TacoUpdateEvent(it, false)) }
        )
    }

    private fun insertIntoArticlesTable(articlesIds: List<String>) =
            fromAction { articleHelper.addBookmarksByIds(articlesIds) }

    /**
     * retry(2) allows up to three attempts per id. A failure that remains after the retries
     * reaches removeBookmarkIfNotAvailable and then errors this stream. If every fetch succeeds,
     * the fetched objects are discarded and the table is read again, because executeRequest has
     * already stored them.
     */
    private fun requestUnavailableBookmarks(bookmarkedIds: List<String>, unavailableBookmarkIds: List<String>): Observable<List<ArticleUi>> =
            if (unavailableBookmarkIds.isEmpty()) {
                empty()
            } else {
                fromIterable(unavailableBookmarkIds)
                        .flatMapSingle { articleId ->
                            executeRequest(articleId)
                                    .retry(2)
                                    .map { it.articleUi }
                                    .doOnError { removeBookmarkIfNotAvailable(it, articleId) }
                        }
                        .toList()
                        .map { articleHelper.get(bookmarkedIds).first }
                        .toObservable()
            }

    /**
     * Stores the fetched id in the articles table so the re-read in requestUnavailableBookmarks
     * finds it.
     */
    private fun executeRequest(articleId: String): Single<ArticleRequestResult> =
            articleRequest.execute(Configuration.buildArticleUrl(articleId), articleId)
                    .doOnSuccess { articleHelper.addBookmarksByIds(listOf(it.articleId)) }

    /**
     * articleHelper.get returns the stored articles as first and the ids it could not find as
     * second. merge emits the stored ones immediately.
     */
    private fun getAvailableArticlesAndRequestNew(bookmarkedIds: List<String>) =
            fromCallable { articleHelper.get(bookmarkedIds) }
                    .flatMap { merge(just(it.first), requestUnavailableBookmarks(bookmarkedIds, it.second)) }
                    .map { sortList(bookmarkedIds, it) }

    /**
     * firstElement takes only the first user-info emission, so a later sign-in does not reload. A
     * result without user info yields the empty uid.
     */
    fun getBookmarksByUserId() = account.userInfo.map { returnSafeUserUid(it) }.firstElement()
            .flatMap { bookmarksDao.getByUserId(it) }

    // Empty uid when the result holds no user info
    private fun returnSafeUserUid(m: SsoResult<UserInfo>) = m.value?.uid ?: ""

    /**
     * Deletes from the articles table only the ids that no bookmark row still references, across
     * all users. For example, removing [a, b] while some row still holds b deletes only a.
     */
    private fun removeFromArticles(articlesIds: List<String>) =
            bookmarksDao.getAll()
                    .flatMapSingle { it.toBookmarkIds() }
                    .map { articlesIds.minus(it) }
                    .flatMapCompletable { removeFromArticleTable(it) }

    /**
     * Deletes once per user info emission and completes only when userInfo completes.
     */
    private fun removeFromBookmarks(articlesIds: List<String>): Completable =
            account.userInfo
                    .map { returnSafeUserUid(it) }
                    .doOnNext { bookmarksDao.deleteByArticleIdsAndUser(articlesIds, it) }
                    .ignoreElements()

    private fun insertIntoBookmarksTable(articlesIds: List<String>) =
            account.userInfo
                    .map { returnSafeUserUid(it) }
                    .flatMapCompletable { accountId ->
                        fromIterable(articlesIds)
                                .map { BookmarkEntity(it, BookmarkEntity.ARTICLE_TYPE, accountId) }
                                .toList()
                                .flatMapCompletable { insertBookmarkEntities(it) }
                    }

    private fun insertBookmarkEntities(entities: List<BookmarkEntity>) =
            fromAction { bookmarksDao.insert(entities) }

    /**
     * Only an HTTP 404 removes the bookmark. Other errors leave it in place. The removal
     * subscribes on its own and is not disposed here, and its errors are logged through Timber.
     */
    private fun removeBookmarkIfNotAvailable(e: Throwable?, articleId: String) {
        if (e is HttpException && e.code() == 404)
            removeFromBookmarks(listOf(articleId))
                    .doOnError(Timber::e)
                    .subscribe({}, {})
    }

    /**
     * Deletes from the articles table only. Bookmark rows are left untouched.
     */
    private fun removeFromArticleTable(articleIds: List<String>) =
            fromAction { articleHelper.deleteBookmarksByIds(articleIds) }

    /**
     * Flattens every cached list and keeps articles whose id is in the list. distinct drops
     * repeated topic keys.
     */
    private fun getTopicKeysFromArticleIds(bookmarkedArticleIds: List<String>, allArticlesInDataStore: Collection<List<ArticleUi>>) =
            fromIterable(allArticlesInDataStore)
                    .flatMap { fromIterable(it) }
                    .filter { bookmarkedArticleIds.contains(it.articleId) }
                    .map { it.topicKey }
                    .distinct()

    private fun sortList(
            items: List<String>,
            unorderedList: List<ArticleUi>
    ): List<ArticleUi> {
        // Sorts a copy, so the list passed in is never reordered.
        val boxedItems = unorderedList.toMutableList()
        CollectionUtils.sortInPlace(ExplicitOrdering(items), boxedItems)
        // Returns a read-only view of the sorted copy.
        return Collections.unmodifiableList(boxedItems)
    }

    /**
     * Keeps the row order, which becomes the sort order used by sortList.
     */
    private fun List<BookmarkEntity>.toBookmarkIds() = fromIterable(this).map { it.articleId }.toList()
}
