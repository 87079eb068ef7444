/*
 * Hosts one banner ad view inside a CardView. The ad title is made visible at creation, and on
 * bind the ad view is moved into the card unless it is already the card's last child.
 */
package com.solrodor.news.ads.holder

import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.solrodor.news.teaser.TeaserClick
import com.solrodor.news.ads.item.AdItem
import com.jaltevio.corkbeo.R
import io.reactivex.subjects.PublishSubject

class ArticleDetailAdViewHolder(view: View) : TeaserViewHolder(view) {

    private val cardView: CardView = itemView.findViewById(R.id.article_detail_ad_banner)

    init {
        itemView.findViewById<View>(R.id.article_detail_ad_title).visibility = View.VISIBLE
    }

    /**
     * A null view never matches, and only the card's final child is compared, so an ad sitting at
     * an earlier position is still re-added.
     */
    private fun isLastChild(ad: View?): Boolean {
        if (ad == null) {
            return false
        }
        return cardView.childCount > 0 && cardView.getChildAt(cardView.childCount - 1) == ad
    }

    /**
     * The container is emptied first, then the ad is detached from any current parent. That order
     * matters because addView throws IllegalStateException for a child that still has a parent.
     */
    private fun replaceAdView(container: ViewGroup, ad: View) {
        if (container.childCount > 0) {
            container.removeAllViews()
        }
        (ad.parent as ViewGroup?)?.apply { removeView(ad) }
        container.addView(ad)
    }

    /**
     * Expects an MpuAdItem; any other AdItem subtype makes the cast throw ClassCastException.
     */
    override fun bind(
        item: AdItem,
        position: Int,
        payloads: List<Any>,
        clicks: PublishSubject<TeaserClick>
    ) {
        (item as AdItem.MpuAdItem).publisherAdView.getView().let { adView ->
            if (!isLastChild(adView)) {
                replaceAdView(cardView, adView)
            }
        }
    }
}
