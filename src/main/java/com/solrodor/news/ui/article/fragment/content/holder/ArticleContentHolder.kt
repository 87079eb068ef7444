/*
 * Base for the article detail list rows. bind stores the fragment scope and then calls
 * bindContent, so subclasses can use fragmentScope both while binding and in click handlers that
 * run after binding.
 */
package com.solrodor.news.ui.article.fragment.content.holder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.news.articledetail.ArticleDetailComponent
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content

abstract class ArticleContentHolder(view: View?) :
    RecyclerView.ViewHolder(view!!) {

  companion object {
    private val TAG = ArticleContentHolder::class.java.simpleName
  }

  /**
   * Set only by bind; reading it before the first bind throws, as for any lateinit property.
   */
  protected lateinit var fragmentScope: ArticleDetailComponent.Fragment

  /** Stores the fragment scope and binds the given content. */
  fun bind(
        fragmentScope: ArticleDetailComponent.Fragment,
        articleUi: ArticleUi,
        content: Content) {
    // Must come before bindContent, since subclasses read fragmentScope inside it.
    this.fragmentScope = fragmentScope
    bindContent(articleUi, content)
  }

  abstract fun bindContent(articleUi: ArticleUi, content: Content)

  interface ContentActionListener {
    fun onContentAction(context: Context, content: Content?)
  }
}
