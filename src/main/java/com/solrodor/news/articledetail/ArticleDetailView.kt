/*
 * Lists callbacks for bookmark feedback, share, comments and toolbar enabling, plus a stream of
 * clicked bottom-toolbar item ids.
 */
package com.solrodor.news.articledetail

import io.reactivex.Observable

interface ArticleDetailView {
    fun showBookmarkAdded()
    fun bottomToolbarClicks(): Observable<Int>
    fun setBookmarked(bookmarked: Boolean)
    fun setCommentsEnabled(enabled: Boolean)
    fun setShareEnabled(enabled: Boolean)
    fun setToolbarEnabled(enabled: Boolean)
    fun showBookmarkRemoved()
}
