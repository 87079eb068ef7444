/*
 * Binds a default cover to a row whose item view implements CoverContract and wires only its share
 * icon. A tap emits a ShareContent item with the cover's article on the fragment scope's click
 * stream.
 */
package com.solrodor.news.ui.article.fragment.content.holder

import android.view.View
import androidx.appcompat.widget.TooltipCompat
import com.solrodor.news.articledetail.ArticleDetailComponent
import com.solrodor.news.ui.article.fragment.cover.CoverContract
import com.solrodor.news.ui.article.fragment.cover2.ArticleCover
import com.solrodor.news.ui.article.fragment.cover2.DefaultCover
import com.jaltevio.corkbeo.R
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content

class ShareToolbarHolder(itemView: View) :
    ArticleContentHolder(itemView), View.OnClickListener {

  init {
    // Only the share icon is clickable, not the whole row; its tooltip comes from a string
    // resource.
    val shareButton = (itemView as CoverContract).getShareIconView()
    shareButton.setOnClickListener(this)
    TooltipCompat.setTooltipText(
        shareButton, itemView.getResources().getString(R.string.article_bottom_toolbar_share_tooltip)
    )
  }

  /**
   * Reused across binds; each bind replaces what the cover shows.
   */
  private val shareMenu: ArticleCover = DefaultCover(itemView.context)

  override fun bindContent(articleUi: ArticleUi, content: Content) {
    shareMenu.bind(itemView as CoverContract, articleUi, content)
  }

  override fun onClick(v: View) {
    // The cover's article must be non-null at tap time, or the !! throws.
    fragmentScope.clicks.onNext(
        ArticleDetailComponent.ArticleMediaItem.ShareContent(v, shareMenu.article!!))
  }
}
