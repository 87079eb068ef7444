package com.solrodor.news.bookmarks.ui.list

import app.sso.SsoAccount
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.bookmarks.data.BookmarksRepository
import com.solrodor.news.ads.item.AdItem
import com.jaltevio.model.ArticleUi
import com.jaltevio.mvi.RequestTransformers
import com.jaltevio.shared.util.RxUtils
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.Consumer
import java.util.LinkedList

class BookmarksActionProcessor(
        private val repository: BookmarksRepository,
        private val account: SsoAccount,
        private val ioScheduler: Scheduler,
        private val uiScheduler: Scheduler,
        private val analyticsModule: AppComponent) {

    /**
     * One entry per removal, holding that removal's article IDs in order. Undo always restores the
     * tail entry and drops it. Entries are added after a delete completes and dropped when the snackbar delay
     * ends, so undo is only possible while that entry is still queued.
     */
    private val undoQueue = LinkedList<List<String>>()
    /*
     * Transform Actions into async requests and transform results into a new ResultType
     */
    private var actionTransformer = ObservableTransformer<BookmarksAction, BookmarksResult> {
        publishActions(it)
    }

    private val loadTransformer = ObservableTransformer<BookmarksAction.LoadBookmarksAction, BookmarksResult.LoadBookmarksResult> {
        loadBookmarksActions(it)
    }

    private fun loadBookmarksTransform(): ObservableTransformer<List<AdItem>, BookmarksResult.LoadBookmarksResult> = RequestTransformers.syncProcessor(BookmarksResult.LoadBookmarksResult::class.java,
            BookmarksResult.LoadBookmarksResult.Loading,
            this::toLoadSuccess,
            this::toLoadError,
            ioScheduler,
            uiScheduler)

    private fun toLoadSuccess(teasers: List<AdItem>)
            = BookmarksResult.LoadBookmarksResult.Success(teasers, isLoggedIn())

    private fun toLoadError(t: Throwable) = BookmarksResult.LoadBookmarksResult.Error(t)

    private val removeTransformer = ObservableTransformer<BookmarksAction.RemoveBookmarksAction, BookmarksResult.RemoveBookmarksResult> {
        removeBookmarkActions(it)
    }

    private val undoTransformer = ObservableTransformer<BookmarksAction.UndoAction, BookmarksResult.UndoResult> {
        undoActions(it)
    }

    private fun undoTransform(): ObservableTransformer<List<AdItem>, BookmarksResult.UndoResult> = RequestTransformers.syncProcessor(BookmarksResult.UndoResult::class.java,
            BookmarksResult.UndoResult.Loading,
            this::toUndoSuccess,
            this::toUndoError,
            ioScheduler,
            uiScheduler)

    private fun toUndoSuccess(teasers: List<AdItem>)
            = BookmarksResult.UndoResult.Success(teasers)

    private fun toUndoError(t: Throwable)
            = BookmarksResult.UndoResult.Error(t)

    /**
     * Built per action because the success mapping needs the action to schedule dropping its undo
     * entry.
     */
    private fun removeTransformFor(action: BookmarksAction.RemoveBookmarksAction): ObservableTransformer<List<AdItem>, BookmarksResult.RemoveBookmarksResult>
            = RequestTransformers.asyncProcessor(BookmarksResult.RemoveBookmarksResult::class.java,
            BookmarksResult.RemoveBookmarksResult.Loading,
            { success -> toRemoveSuccess(action, success) },
            { error -> toRemoveError(error) },
            ioScheduler,
            uiScheduler)


    /**
     * Success is the immediate result and HideUiNotification the delayed one. The after-delay
     * consumer drops this action's undo entry, so the undo window matches SNACKBAR_DURATION_MS.
     */
    private fun toRemoveSuccess(action: BookmarksAction.RemoveBookmarksAction, teasers: List<AdItem>)
            = pairWithSnackbarDelay(
            BookmarksResult.RemoveBookmarksResult.Success(teasers, isLoggedIn()),
            BookmarksResult.RemoveBookmarksResult.HideUiNotification,
            undoRemovalAction(action))


    private fun toRemoveError(t: Throwable): BookmarksResult.RemoveBookmarksResult.Error = BookmarksResult.RemoveBookmarksResult.Error(t)

    private fun removeBookmarkActions(actions: Observable<BookmarksAction.RemoveBookmarksAction>): Observable<BookmarksResult.RemoveBookmarksResult> =
        actions.flatMap { removeBookmark(it) }

    private fun undoActions(actions: Observable<BookmarksAction.UndoAction>): Observable<BookmarksResult.UndoResult> =
        actions.flatMap {
            undoBookmarks(it)
        }

    private fun undoBookmarks(it: BookmarksAction.UndoAction): Observable<BookmarksResult.UndoResult> {
        // undoQueue.last is read when this chain is built, not on subscription. On an empty queue
        // it throws NoSuchElementException inside flatMap, and the merged result stream ends with
        // that error. addBookmarks puts the removed IDs back.
        return deleteBookmarksList(undoQueue.last)
                .andThen(trackUndo())
                .andThen(bookmarkedArticles()).compose(undoTransform())
                .also { undoQueue.removeLast() }
    }


    /**
     * The order matters: the undo entry is queued only after removeBookmarks completes and
     * tracking has run. The list is reloaded last, so Success carries the list after removal.
     */
    private fun removeBookmark(action: BookmarksAction.RemoveBookmarksAction): Observable<BookmarksResult.RemoveBookmarksResult> =
        deleteBookmarks(action.articleIds)
                .andThen(trackRemovals(action))
                .andThen(addToUndoQueue(action.articleIds))
                .andThen(bookmarkedArticles())
                .compose(removeTransformFor(action))


    private fun undoRemovalAction(action: BookmarksAction.RemoveBookmarksAction): Consumer<Long> {
        return Consumer {
            dropUndoEntry(action, it)
        }
    }

    /**
     * LinkedList.remove(Object) drops the first entry equal by list contents. If two removals had
     * identical ID lists, the earlier one goes first. tick is ignored.
     */
    private fun dropUndoEntry(action: BookmarksAction.RemoveBookmarksAction, tick: Long) = undoQueue.remove(action.articleIds)

    /*
     * Find Action implementation and publish actions so they can be handled by multiple sub-observables.
     * From here, sub-observables can 'filter' and transform as required.
     */
    private fun publishActions(actions: Observable<BookmarksAction>) = actions.publish { it ->
        Observable.merge(
                it.ofType(BookmarksAction.LoadBookmarksAction::class.java).compose(loadTransformer),
                it.ofType(BookmarksAction.RemoveBookmarksAction::class.java).compose(removeTransformer),
                it.ofType(BookmarksAction.UndoAction::class.java).compose(undoTransformer)
        ).mergeWith(unknownActionErrors(it))
    }

    /**
     * Our type system can't guarantee that every Action type has a corresponding handler.
     * In order to handle that, we fall back to throwing an exception here if we see an unknown Action type
     */
    private fun unknownActionErrors(actionTypes: Observable<BookmarksAction>): Observable<BookmarksResult>
            = actionTypes.filter { !isKnownAction(it) }.flatMap { unknownActionError(it) }

    /**
     * Load and Undo are compared by identity, as singleton objects; Remove by type. Any other
     * subtype reaches unknownActionErrors and errors the whole merged stream.
     */
    private fun isKnownAction(it: BookmarksAction)
            = (it === BookmarksAction.LoadBookmarksAction
            || it is BookmarksAction.RemoveBookmarksAction
            || it === BookmarksAction.UndoAction)

    private fun <T> pairWithSnackbarDelay(immediate: T, delayed: T, actionAfterDelay: Consumer<in Long>): Observable<T> =
            RxUtils.delayedValues(SNACKBAR_DURATION_MS, immediate, delayed, actionAfterDelay)


    private fun loadBookmarksActions(actions: Observable<BookmarksAction.LoadBookmarksAction>): Observable<BookmarksResult.LoadBookmarksResult> =
            actions.flatMap { loadBookmarksFor(it) }

    private fun loadBookmarksFor(it: BookmarksAction.LoadBookmarksAction): Observable<BookmarksResult.LoadBookmarksResult> {
        // The count is reported on every list emission. reportBookmarkCount filters out the
        // trailing EmptyAdItem spacer, so a list of 3 articles plus the spacer reports 3.
        return bookmarkedArticles().doOnNext { reportBookmarkCount(it) }.compose(loadBookmarksTransform())
    }

    private fun deleteBookmarks(articleIds: List<String>): Completable =
        repository.removeBookmarks(articleIds)

    private fun deleteBookmarksList(articleIds: List<String>): Completable =
            repository.addBookmarks(articleIds)

    @Suppress("NOTHING_TO_INLINE")
    private inline fun unknownActionError(w: BookmarksAction): Observable<Nothing> {
        return Observable.error(IllegalArgumentException("Unknown Action type: $w"))
    }


    private fun trackRemovals(action: BookmarksAction.RemoveBookmarksAction): Completable {
        return Completable.fromObservable(
                Observable.fromIterable(action.articleIds)
                        .map(this::trackRemovedArticle))
    }

    /**
     * fromAction defers the enqueue until this step is reached in the andThen chain, rather than
     * when removeBookmark is called.
     */
    private fun addToUndoQueue(articleIds: List<String>): CompletableSource = Completable.fromAction {
        enqueueUndo(articleIds)
    }

    private fun trackRemovedArticle(it: String) = analyticsModule.eventSink().trackAdPause(it)

    private fun enqueueUndo(articleIds: List<String>) = undoQueue.add(articleIds)

    /**
     * Tracks the IDs of the same tail entry that undoBookmarks restores.
     */
    private fun trackUndo(): Completable {
        return Completable.fromObservable(
                Observable.fromIterable(undoQueue.last)
                        .map(this::trackUndoArticle))
    }

    private fun bookmarkedArticles(): Observable<List<AdItem>> = repository.getBookmarkedArticles()
                .flatMapSingle { articles -> toTeaserItems(articles) }
            .map { it -> withPlaceholder(it) }

    /**
     * The EmptyAdItem spacer is appended only to a non-empty list. An empty list comes back
     * unchanged, so it never holds a lone spacer.
     */
    private fun appendSpaceInNotEmpty(it: List<AdItem>): List<AdItem> =
            if (it.isNotEmpty()) mutableListOf<AdItem>().also { mutableList ->
                mutableList.addAll(it)
                mutableList.add(AdItem.EmptyAdItem)
            } else it

    private fun toTeaserItems(articles: List<ArticleUi>): Single<List<AdItem>> {
        // cast widens AdItem.ArticleAdItem to AdItem so toList yields List<AdItem>.
        // fromIterable completes, so the Single always emits, an empty list included.
        return Observable.fromIterable(articles)
                .map(this::toTeaserItem)
                .cast(AdItem::class.java)
                .toList()
    }

    private fun toTeaserItem(it: ArticleUi) =
            AdItem.ArticleAdItem(it)

    private fun reportBookmarkCount(it: List<AdItem>) {
        analyticsModule.eventSink().trackAdProgress(it.filter { it != AdItem.EmptyAdItem }.size)
    }

    private fun trackUndoArticle(it: String) = analyticsModule.eventSink().trackAdLoad(it)

    fun actions(): ObservableTransformer<BookmarksAction, BookmarksResult>
            = actionTransformer

    private fun isLoggedIn(): Boolean = account.isLoggedIn

    private fun withPlaceholder(it: List<AdItem>): List<AdItem> {
        return appendSpaceInNotEmpty(it)
    }

    companion object {
        /**
         * Undo window and notification delay, in milliseconds.
         */
        private const val SNACKBAR_DURATION_MS = 3000L
    }

}
