/*
 * A placeholder holder whose bind does nothing, so content types routed to it produce an empty
 * view.
 */
package com.solrodor.news.ui.article.fragment.content.holder

import android.view.View
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content

// Holder for unknown content types
class UnknownContentHolder(view: View) : ArticleContentHolder(view) {
  override fun bindContent(articleUi: ArticleUi, content: Content) {
    // Not rendered
  }

  companion object {
    private val TAG = UnknownContentHolder::class.java.simpleName
  }
}
