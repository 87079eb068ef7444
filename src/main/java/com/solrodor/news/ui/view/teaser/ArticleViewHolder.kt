/*
 * Supplies a teaser view holder for articles whose bind override does nothing, so binding any
 * AdItem leaves the view and the click subject untouched.
 */
package com.solrodor.news.ui.view.teaser

import android.view.View
import com.solrodor.news.teaser.TeaserClick
import com.solrodor.news.ads.holder.TeaserViewHolder
import com.solrodor.news.ads.item.AdItem
import io.reactivex.subjects.PublishSubject

class ArticleViewHolder(view: View) : TeaserViewHolder(view) {
    override fun bind(
        item: AdItem,
        position: Int,
        payloads: List<Any>,
        clicks: PublishSubject<TeaserClick>
    ) = Unit
}
