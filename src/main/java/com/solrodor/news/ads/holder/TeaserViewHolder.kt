/*
 * Base for every list row holder. The adapter calls bind with the item, its position, any
 * partial-update payloads and the shared click subject.
 */
package com.solrodor.news.ads.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.news.teaser.TeaserClick
import com.solrodor.news.ads.item.AdItem
import io.reactivex.subjects.PublishSubject

abstract class TeaserViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun bind(
        item: AdItem,
        position: Int,
        payloads: List<Any>,
        clicks: PublishSubject<TeaserClick>
    )
}
