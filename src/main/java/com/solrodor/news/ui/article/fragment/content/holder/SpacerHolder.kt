/*
 * Supplies a blank full-width gap row whose height comes from the
 * article_last_paragraph_spacing_gap dimension. The view is built in code, so holders are obtained
 * through create rather than from an inflated layout.
 */
package com.solrodor.news.ui.article.fragment.content.holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import com.jaltevio.corkbeo.R
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content

/**
 * The constructor is private, so create is the only way to get a holder with its spacer view.
 */
class SpacerHolder private constructor(view: View) : ArticleContentHolder(view) {

  override fun bindContent(articleUi: ArticleUi, content: Content) {
    // nothing to bind here
  }

  companion object {
    fun create(context: Context): SpacerHolder {
      return SpacerHolder(createSpacer(context))
    }

    private fun createSpacer(context: Context): View {
      val spacer = Space(context)
      // Width matches the parent; height is that dimension converted to whole pixels.
      val spacerParams =
          ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              context.resources.getDimensionPixelSize(R.dimen.article_last_paragraph_spacing_gap)
          )
      spacer.layoutParams = spacerParams
      return spacer
    }
  }
}
