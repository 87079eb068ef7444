/*
 * Binds overflowing paragraph content. The item view must be an OverFlowingContentView, and the
 * content must be an OverFlowingContent. Each bind passes the content and the scope's text size
 * provider to the view.
 */
package com.solrodor.news.ui.article.fragment.content.holder

import android.view.View
import com.solrodor.news.articledetail.ArticleDetailComponent
import com.solrodor.news.ui.article.fragment.adapter.content.OverFlowingContent
import com.solrodor.news.ui.article.fragment.paragraph.OverFlowingContentView
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content

/**
 * Understands how to overflow text content.
 */
class OverflowingContentViewHolder(
    itemView: View,
    scope: ArticleDetailComponent
) : ArticleContentHolder(itemView) {
    private val paragraphView = itemView as OverFlowingContentView

    /**
     * The provider is read once from the scope when the holder is built and is reused for every
     * bind.
     */
    private val store = scope.textSizeProvider

    override fun bindContent(
        articleUi: ArticleUi,
        content: Content
    ) {
         paragraphView.bind(content as OverFlowingContent, store)
    }
}
