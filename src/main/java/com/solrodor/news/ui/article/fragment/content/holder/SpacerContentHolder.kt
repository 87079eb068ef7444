/*
 * Produces a fixed-height gap: create builds a plain full-width View whose height comes from the
 * article_bottom_gap dimension and whose background is the surface variant color.
 */
package com.solrodor.news.ui.article.fragment.content.holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.jaltevio.corkbeo.R
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content

class SpacerContentHolder private constructor(view: View) : ArticleContentHolder(view) {
  /**
   * Nothing depends on content, so binding leaves the view unchanged.
   */
  override fun bindContent(articleUi: ArticleUi, content: Content) {}

  companion object {
    fun create(context: Context) = SpacerContentHolder(createSpacerView(context))

    private fun createSpacerView(context: Context): View = View(context).also { view ->
      val bottomGapHeight = with(context.resources) {
        getDimensionPixelSize(R.dimen.article_bottom_gap)
      }
      view.layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        bottomGapHeight
      )
      view.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorSurfaceVariant))
    }
  }
}
