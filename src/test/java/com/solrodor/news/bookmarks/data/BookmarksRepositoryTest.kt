package com.solrodor.news.bookmarks.data

import com.solrodor.news.bookmarks.BookmarksTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class BookmarksRepositoryTest {
    private lateinit var support: BookmarksTestSupport
    private lateinit var repository: BookmarksRepository

    @Before
    fun setUp() {
        support = BookmarksTestSupport()
        // The reader is signed in before the repository is built and before any bookmark is added.
        support.signIn()
        repository = support.repository()
    }

    @After
    fun tearDown() {
        support.stop()
    }

    @Test
    fun twoBookmarkedArticlesAreListedInTheOrderTheyWereBookmarked() {
        // Two separate awaited runs, so 1004 is stored strictly before 1001.
        support.run(repository.addBookmarks(listOf("1004")))
        support.run(repository.addBookmarks(listOf("1001")))

        val articles = support.bookmarked(repository)

        assertEquals(listOf("1004", "1001"), articles.map { it.articleId })
        // The title is not in the bookmark row: it comes from the article data the repository
        // looks up or fetches.
        assertEquals("Election date announced", articles[0].title)
    }

    @Test
    fun removingABookmarkLeavesTheOther() {
        support.run(repository.addBookmarks(listOf("1004")))
        support.run(repository.addBookmarks(listOf("1001")))

        support.run(repository.removeBookmarks(listOf("1004")))

        assertEquals(listOf("1001"), support.bookmarked(repository).map { it.articleId })
    }

    @Test
    fun bookmarksSurviveARestart() {
        support.run(repository.addBookmarks(listOf("1002")))

        // Closes the shared instance and opens the same file again, so only what was written to
        // the file can come back.
        val afterRestart = support.restartDatabase()

        assertEquals(listOf("1002"), support.bookmarked(afterRestart).map { it.articleId })
    }
}
