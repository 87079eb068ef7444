/*
 * Binds a gallery cover to a row whose item view implements CoverContract, and turns a tap
 * anywhere on the row into a Gallery media item pushed onto the fragment scope's click stream. The
 * listener is set at construction, but the stream is reached through fragmentScope, which bind
 * stores first.
 */
package com.solrodor.news.ui.article.fragment.content.holder

import android.view.View
import com.solrodor.news.articledetail.ArticleDetailComponent
import com.solrodor.news.ui.article.fragment.cover.CoverContract
import com.solrodor.news.ui.article.fragment.cover2.ArticleCover
import com.solrodor.news.ui.article.fragment.cover2.GalleryCover
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content

class ActionHolder(itemView: View) :
    ArticleContentHolder(itemView),
    View.OnClickListener {

  init {
    itemView.setOnClickListener(this)
  }

  /**
   * Created once per holder and reused on every bind; the same instance is sent with each click.
   */
  private val actionView: ArticleCover = GalleryCover(itemView.context)

  override fun bindContent(articleUi: ArticleUi, content: Content) {
    actionView.bind(itemView as CoverContract, articleUi, content)
  }

  override fun onClick(v: View) {
    fragmentScope.clicks.onNext(
        ArticleDetailComponent.ArticleMediaItem.Gallery(v, actionView))
  }
}
