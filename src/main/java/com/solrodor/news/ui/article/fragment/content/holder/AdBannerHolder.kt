/*
 * Shows a cached publisher ad inside a card for this content, optionally with an ad title label.
 * bindContent looks the ad view up in the adapter's content cache through fragmentScope, returns
 * early when that view is already the card's last child, and otherwise moves it into the card.
 */
package com.solrodor.news.ui.article.fragment.content.holder

import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import app.ads.article.DfpPublisherAdView
import com.jaltevio.corkbeo.R
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content

class AdBannerHolder(itemView: View, showTitle: Boolean) : ArticleContentHolder(itemView) {

  private val adBanner: CardView =
      itemView.findViewById(R.id.article_detail_ad_banner)

  init {
    val adTitleLabel = itemView.findViewById<View>(R.id.article_detail_ad_title)
    // The title label's visibility is fixed at construction and is not changed by later binds.
    if (showTitle) {
      adTitleLabel.visibility = View.VISIBLE
    } else {
      adTitleLabel.visibility = View.GONE
    }
  }

  private fun loadAdView(content: Content): View {
    // The cache key 3 and the content select the entry; a missing entry makes the !! below throw.
    val ad =
        fragmentScope.adapterContentCache.getCachedContent<Any>(
            3, content) as DfpPublisherAdView?
    return ad!!.getView()
  }

  private fun isLastChild(view: View?): Boolean {
    if (view == null) {
      return false
    }

    val childCount = adBanner.childCount
    return childCount > 0 && adBanner.getChildAt(childCount - 1) === view
  }

  override fun bindContent(articleUi: ArticleUi, content: Content) {
    val adView = loadAdView(content)
    // Rebinding the same ad finds its view already last in the card, so it is not detached and
    // reattached.
    if (isLastChild(adView)) {
      return
    }

    attachAdView(adBanner, adView)
  }

  companion object {
    /**
     * Replaces the children of the container with the adView, detaching it from its previous
     * parent first.
     *
     * @param container CardView is used to attach ad view.
     */
    private fun attachAdView(container: ViewGroup, adView: View) {
      if (container.childCount > 0) {
        container.removeAllViews()
      }
      // The ad view may still sit in another container; addView throws IllegalStateException for a
      // child that already has a parent, so it is detached first.
      val parent = adView.parent
      if (parent is ViewGroup) {
        parent.removeView(adView)
      }
      container.addView(adView)
    }
  }
}
