package com.solrodor.news.bookmarks.ui.list

import com.jaltevio.mvi.MviAction

/**
 * What BookmarksActionProcessor does: load the list, remove bookmarks, put the last removed back.
 */
sealed class BookmarksAction : MviAction {
    object LoadBookmarksAction : BookmarksAction()
    data class RemoveBookmarksAction(val articleIds: List<String>) : BookmarksAction()
    object UndoAction : BookmarksAction()
}
