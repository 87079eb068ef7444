/*
 * Binds an item view as a clickable YouTube entry. Each bind gives a cover the adapter content
 * cache and binds it. Each click posts a YouTube media item with that cover to the fragment's
 * clicks stream.
 */
package com.solrodor.news.ui.article.fragment.content.holder

import android.view.View
import com.solrodor.news.ui.article.fragment.cover2.YouTubeCover
import com.solrodor.news.articledetail.ArticleDetailComponent
import com.solrodor.news.ui.article.fragment.cover.CoverContract
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content

class ClickableContentViewHolder(itemView: View) : ArticleContentHolder(itemView), View.OnClickListener {
    private val contentView: YouTubeCover = YouTubeCover(itemView.context)

    init {
        itemView.setOnClickListener(this)
    }

    override fun bindContent(articleUi: ArticleUi, content: Content) {
        contentView.setAdapterCache(fragmentScope.adapterContentCache)
        // The item view itself must implement CoverContract, or this cast throws.
        contentView.bind(itemView as CoverContract, articleUi, content)
    }

    override fun onClick(v: View) {
        fragmentScope.clicks.onNext(ArticleDetailComponent.ArticleMediaItem.YouTube(v, contentView))
    }

}
