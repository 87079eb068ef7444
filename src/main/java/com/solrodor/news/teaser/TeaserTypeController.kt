/*
 * Contract that the adapter and diff callback rely on: it picks every row's view type, builds
 * holders for the types the adapter does not handle, and is told of each item list replacement.
 */
package com.solrodor.news.teaser

import android.view.ViewGroup
import com.solrodor.news.ads.holder.TeaserViewHolder
import com.solrodor.news.ads.item.AdItem

interface TeaserTypeController {
    interface TeaserRules {
        fun getCount(): Int
        fun isVisibleAt(position: Int): Boolean
        fun isFullWidthAt(position: Int): Boolean
    }

    fun getViewType(item: AdItem, position: Int): Int

    fun createViewHolder(parent: ViewGroup, viewType: Int): TeaserViewHolder

    fun getLayoutKey(item: AdItem, position: Int): Int

    fun onItemsChanged(items: List<AdItem>)
}
