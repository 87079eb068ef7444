/*
 * Builds the article header for a row whose item view is an ArticleLeadMediaLayout. The
 * construction step wires an author controller and a header presenter from the detail scope's
 * helpers once per holder. Each bind attaches that presenter together with the fragment's click
 * stream to the layout and then binds the article and content into it.
 */
package com.solrodor.news.ui.article.fragment.content.holder

import android.view.View
import com.solrodor.news.articledetail.ArticleDetailComponent
import com.solrodor.news.ui.article.fragment.header.ArticleAuthorController
import com.solrodor.news.ui.article.fragment.header.ArticleHeaderPresenter
import com.solrodor.news.ui.article.fragment.header.ArticleLeadMediaLayout
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content

class AuthorHolder(
    itemView: View,
    articleDetailScope: ArticleDetailComponent
) : ArticleContentHolder(itemView) {

  private val authorView: ArticleHeaderPresenter

  init {
    val context = itemView.context
    // The item view must be an ArticleLeadMediaLayout; any other view fails this cast.
    val leadMediaLayout = itemView as ArticleLeadMediaLayout
    val authorController =
        ArticleAuthorController(
            context,
            leadMediaLayout,
            articleDetailScope.authorHelper,
            articleDetailScope.timeFormatter,
            articleDetailScope.singleTransformer
        )
    // The presenter and controller are created once here and shared by every later bind of this
    // holder.
    authorView =
        ArticleHeaderPresenter(
            context,
            leadMediaLayout,
            authorController,
            articleDetailScope.textSizeProvider
        )
  }

  override fun bindContent(articleUi: ArticleUi, content: Content) {
    val articleHeaderView: ArticleLeadMediaLayout = itemView as ArticleLeadMediaLayout
    // Attach runs on each bind because the click stream comes from fragmentScope, which is only
    // available once bind has stored it; it precedes bindArticle.
    articleHeaderView.attach(authorView, fragmentScope.clicks)
    articleHeaderView.bindArticle(articleUi, content)
  }
}
