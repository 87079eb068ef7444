/*
 * Drives the bookmarks list view model through a subject of intents and records every state it
 * emits. The view model is built on an action processor that uses the support's worker for
 * repository work. Two bookmarks are stored before each test. Every step goes through send, which
 * waits for a state that is no longer loading and settles the intent, so each step starts from a
 * finished state. The tests check that a removal offers undo and that undo puts back only the most
 * recent removal.
 */
package com.solrodor.news.bookmarks.ui.list

import app.sso.SsoAccount
import com.solrodor.news.ads.item.AdItem
import com.solrodor.news.analytics.TestAnalytics
import com.solrodor.news.bookmarks.BookmarksTestSupport
import io.reactivex.observers.TestObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class BookmarksListViewModelTest {
    private lateinit var support: BookmarksTestSupport
    private lateinit var viewModel: BookmarksListViewModel
    /**
     * Subscribed before the intents are connected, so no state is missed.
     */
    private lateinit var states: TestObserver<BookmarksViewState>
    /**
     * Each onNext is one user action given to the view model.
     */
    private val intents = PublishSubject.create<BookmarksIntent>()

    @Before
    fun setUp() {
        support = BookmarksTestSupport()
        support.signIn()
        val repository = support.repository()
        support.run(repository.addBookmarks(listOf("1004")))
        support.run(repository.addBookmarks(listOf("1001")))
        // As ViewModelFactory builds it: repository work on the io scheduler, here the worker.
        val account = SsoAccount.getInstance()
        // The worker is the repository scheduler; trampoline runs the second scheduler's work on
        // whichever thread emits.
        val processor = BookmarksActionProcessor(repository, account, support.worker, Schedulers.trampoline(),
            TestAnalytics.initialized(support.fixture.app))
        viewModel = BookmarksListViewModel(processor, account)
        states = viewModel.viewStates().test()
        viewModel.processIntents(intents)
    }

    @After
    fun tearDown() {
        support.stop()
    }

    private fun articleIds(state: BookmarksViewState) =
        state.allBookmarks.filterIsInstance<AdItem.ArticleAdItem>().map { it.articleUi.articleId }

    /** Sends the intent and waits for a state that settles it (missing articles arrive after a first list). */
    private fun send(intent: BookmarksIntent, settled: (BookmarksViewState) -> Boolean): BookmarksViewState {
        // Only states emitted after this intent count, so an older state cannot settle it.
        val before = states.valueCount()
        intents.onNext(intent)
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            // Loading states are skipped; the first later state that passes the check is returned.
            states.values().drop(before).firstOrNull { !it.isLoading && settled(it) }?.let { return it }
            Thread.sleep(10)
        }
        // Lists every recorded state, so a timeout shows what did arrive.
        throw AssertionError("No settled state after $intent: ${states.values()}")
    }

    @Test
    fun removingOneOffersUndoWhichPutsItBack() {
        // Waits for both articles, not just a first list that may still lack missing ones.
        send(BookmarksIntent.InitialIntent) { articleIds(it).size == 2 }

        // Any state that is not loading settles a removal.
        val removed = send(BookmarksIntent.RemoveBookmarkIntent("1004")) { true }
        assertEquals(listOf("1001"), articleIds(removed))
        assertTrue(removed.showUndoNotification)

        val undone = send(BookmarksIntent.UndoBookmarkRemovedIntent) { true }
        // Undo bookmarks it again, so it now comes last.
        assertEquals(listOf("1001", "1004"), articleIds(undone))
        // The undo notice is cleared once the bookmark is back.
        assertEquals(false, undone.showUndoNotification)
    }

    @Test
    fun undoAfterTwoRemovalsPutsBackTheLatestOnly() {
        send(BookmarksIntent.InitialIntent) { articleIds(it).size == 2 }
        send(BookmarksIntent.RemoveBookmarkIntent("1004")) { articleIds(it) == listOf("1001") }
        // Each removal settles before the next is sent, so the last removal is 1001.
        send(BookmarksIntent.RemoveBookmarkIntent("1001")) { articleIds(it).isEmpty() }

        val undone = send(BookmarksIntent.UndoBookmarkRemovedIntent) { true }
        // Only 1001 comes back; 1004, removed earlier, stays removed.
        assertEquals(listOf("1001"), articleIds(undone))
    }
}
