package com.solrodor.news.bookmarks.ui.list

import com.solrodor.news.ads.item.AdItem
import com.jaltevio.mvi.MviResult

/**
 * Each action's results: Loading when it starts, then the list it leaves (or the error that
 * stopped it). A removal also hides its undo notification once the undo window has passed.
 */
sealed class BookmarksResult : MviResult {

    sealed class LoadBookmarksResult : BookmarksResult() {
        object Loading : LoadBookmarksResult()
        class Success(val bookmarks: List<AdItem>, val isSignedIn: Boolean) : LoadBookmarksResult()
        class Error(val message: Throwable) : LoadBookmarksResult()
    }

    sealed class RemoveBookmarksResult : BookmarksResult() {
        object Loading : RemoveBookmarksResult()
        class Success(val bookmarks: List<AdItem>, val isSignedIn: Boolean) : RemoveBookmarksResult()
        class Error(val message: Throwable) : RemoveBookmarksResult()
        object HideUiNotification : RemoveBookmarksResult()
    }

    sealed class UndoResult : BookmarksResult() {
        object Loading : UndoResult()
        class Success(val bookmarks: List<AdItem>) : UndoResult()
        class Error(val message: Throwable) : UndoResult()
    }
}
