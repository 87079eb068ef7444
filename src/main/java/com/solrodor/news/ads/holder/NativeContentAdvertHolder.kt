/*
 * Shows a native content ad in a list row. The ad view is created on the first bind, and each
 * later bind passes it the native ad from the bound item.
 */
package com.solrodor.news.ads.holder

import android.view.View
import com.solrodor.news.teaser.TeaserClick
import com.solrodor.news.ads.item.AdItem
import io.reactivex.subjects.PublishSubject
import ui.kit.ads.format.view.NativeContentAdView

class NativeContentAdvertHolder(view: View) : TeaserViewHolder(view) {

    private val contentView by lazy { NativeContentAdView(view) }

    override fun bind(item: AdItem, position: Int, payloads: List<Any>, clicks: PublishSubject<TeaserClick>) {
        val nativeAd = (item as AdItem.NativeAdItem).nativeAd
        contentView.bind(nativeAd)
    }
}
