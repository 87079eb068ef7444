/*
 * Renders a paragraph's formatted text into a ParagraphContentTypeView item view, sized by the
 * detail scope's text size provider.
 */
package com.solrodor.news.ui.article.fragment.content.holder

import android.view.View
import com.solrodor.news.articledetail.ArticleDetailComponent
import com.solrodor.news.ui.article.fragment.paragraph.ArticleLinkMovementMethod
import com.solrodor.news.ui.article.fragment.paragraph.ParagraphContentTypeView
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content

class ParagraphHolder(
    itemView: View,
    scope: ArticleDetailComponent
) : ArticleContentHolder(itemView) {

  private val paragraphView: ParagraphContentTypeView =
      itemView as ParagraphContentTypeView
  /**
   * Holds the text size provider, read once at construction.
   */
  private val detailScope = scope.textSizeProvider

  init {
    // Set once so links in the paragraph text are handled by ArticleLinkMovementMethod on every
    // bind.
    paragraphView.movementMethod = ArticleLinkMovementMethod
  }

  override fun bindContent(articleUi: ArticleUi, content: Content) {
    paragraphView.setFormattedText(content.text, detailScope)
  }
}
