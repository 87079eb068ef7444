package com.solrodor.news.ui.article.fragment.content.holder

import android.view.View
import com.solrodor.news.ui.article.fragment.comments.CommentCountPresenter
import com.solrodor.news.ui.article.fragment.comments.CommentCountView
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content

/**
 * Creates the presenter for the comment count view once and keeps it for the life of the
 * holder.
 */
class PresenterContentViewHolder(
    itemView: View
) : ArticleContentHolder(itemView) {

    /**
     * The item view must be a CommentCountView; any other view fails here when the holder is
     * constructed.
     */
    private val commentView: CommentCountView = itemView as CommentCountView
    private val presenter = CommentCountPresenter(commentView)

    init {
        commentView.setPresenter(presenter)
    }

    override fun bindContent(articleUi: ArticleUi, content: Content) {
        // Set on every bind so the presenter always emits into the current scope's clicks.
        presenter.setClicksSubject(fragmentScope.clicks)
        commentView.bind(articleUi)
    }
}
