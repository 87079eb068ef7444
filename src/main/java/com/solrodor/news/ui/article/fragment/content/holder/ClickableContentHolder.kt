/*
 * Binds a content item through a VideoCover and makes the whole item view clickable. Each bind
 * gives the cover the fragment's adapter content cache first, and each click pushes a Brightcove
 * event carrying the clicked view and that same cover onto the fragment's click stream.
 */
package com.solrodor.news.ui.article.fragment.content.holder

import android.view.View
import com.solrodor.news.articledetail.ArticleDetailComponent.ArticleMediaItem.Brightcove
import com.solrodor.news.ui.article.fragment.cover.CoverContract
import com.solrodor.news.ui.article.fragment.cover2.VideoCover
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content

class ClickableContentHolder(itemView: View) : ArticleContentHolder(itemView), View.OnClickListener {
  private val binder: VideoCover = VideoCover(context = itemView.context)

  init {
    itemView.setOnClickListener(this)
  }

  override fun bindContent(articleUi: ArticleUi, content: Content) {
    binder.apply {
      setAdapterCache(fragmentScope.adapterContentCache)
      // The item view must implement CoverContract; any other view throws ClassCastException here.
      bind(itemView as CoverContract, articleUi, content)
    }
  }

  override fun onClick(v: View) {
    fragmentScope.clicks.onNext(Brightcove(v, binder))
  }
}
