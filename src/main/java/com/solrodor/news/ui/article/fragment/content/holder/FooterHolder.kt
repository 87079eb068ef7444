/*
 * Shows the next articles in a footer layout that is passed in rather than found in the item view.
 */
package com.solrodor.news.ui.article.fragment.content.holder

import android.view.View
import com.solrodor.news.articledetail.ArticleDetailView2
import com.solrodor.news.ui.article.fragment.footer.ArticleFooterLayout
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content

class FooterHolder(view: View?, articleFooterView: ArticleFooterLayout) :
    ArticleContentHolder(view) {
  private val footerView: ArticleFooterLayout = articleFooterView

  override fun bindContent(articleUi: ArticleUi, content: Content) {
    (itemView.context as ArticleDetailView2)
        .relatedController
        .showNextArticles(articleUi.articleId, footerView)
  }
}
