package com.solrodor.news.bookmarks.ui.list

import com.solrodor.news.ads.item.AdItem
import com.jaltevio.mvi.MviViewState

/**
 * What the bookmarks tab shows. showProgress is set only in the first state, until the first load
 * ends; isLoading marks any load or change under way. allBookmarks holds the articles (and a
 * trailing spacer when there are any).
 */
data class BookmarksViewState(
    val showProgress: Boolean,
    val isLoading: Boolean = false,
    val allBookmarks: List<AdItem> = emptyList(),
    val isSignedIn: Boolean,
    val error: Throwable? = null,
    val showUndoNotification: Boolean = false
) : MviViewState {

    companion object {
        fun from(isLoggedIn: Boolean) = BookmarksViewState(showProgress = true, isSignedIn = isLoggedIn)
    }
}
