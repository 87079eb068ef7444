package com.solrodor.news.bookmarks.ui.list

import com.jaltevio.mvi.MviIntent

/**
 * What the bookmarks tab asks for: the first load, reloads (after reading an article, signing in
 * or any sign-in event), removing one bookmark, and undoing the last removal.
 */
sealed class BookmarksIntent : MviIntent {
    object InitialIntent : BookmarksIntent()
    object UpdatedFromArticleDetailIntent : BookmarksIntent()
    object UserLoggedIntent : BookmarksIntent()
    object SsoEventIntent : BookmarksIntent()
    object UndoBookmarkRemovedIntent : BookmarksIntent()
    data class RemoveBookmarkIntent(val articleId: String) : BookmarksIntent()
}
