/*
 * Binds a plain cover to a row whose item view implements CoverContract, and turns a tap on the
 * row into a JwVideo media item carrying that cover on the fragment scope's click stream.
 */
package com.solrodor.news.ui.article.fragment.content.holder

import android.view.View
import com.solrodor.news.articledetail.ArticleDetailComponent
import com.solrodor.news.ui.article.fragment.cover.CoverContract
import com.solrodor.news.ui.article.fragment.cover2.PlainCover
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content

class FeedbackHolder(itemView: View) :
    ArticleContentHolder(itemView), View.OnClickListener {

  private val feedbackView = PlainCover(itemView.context)

  init {
    itemView.setOnClickListener(this)
  }

  override fun bindContent(articleUi: ArticleUi, content: Content) {
    feedbackView.bind(itemView as CoverContract, articleUi, content)
  }

  override fun onClick(view: View) {
    // The cover instance sent here is the one bound by bindContent.
    fragmentScope.clicks.onNext(
        ArticleDetailComponent.ArticleMediaItem.JwVideo(view, feedbackView))
  }
}
