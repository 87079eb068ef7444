/*
 * Holds the article and ad items for a RecyclerView and leaves type choices to the type
 * controller. Ad and spacing holders are created here, and the controller builds every other type.
 * Every bind passes the same click subject. Two helpers convert between an article's index among
 * articles only and its adapter position.
 */
package com.solrodor.news.teaser

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.news.ads.holder.AppInstallAdvertHolder
import com.solrodor.news.ads.holder.ArticleDetailAdViewHolder
import com.solrodor.news.ads.holder.NativeContentAdvertHolder
import com.solrodor.news.ads.holder.TeaserViewHolder
import com.solrodor.news.ads.item.AdItem
import com.solrodor.news.ui.view.teaser.ArticleViewHolder
import com.solrodor.news.ui.view.teaser.TeaserViewFactory
import com.jaltevio.corkbeo.R
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

class TeaserAdapter(
    private val teaserTypeController: TeaserTypeController,
    private val clicksSubject: PublishSubject<TeaserClick>
) : RecyclerView.Adapter<TeaserViewHolder>() {

    private val items = mutableListOf<AdItem>()

    fun getItems() = items

    fun getItem(position: Int) = items[position]

    fun isValidPosition(position: Int) = position >= 0 && position < itemCount

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return teaserTypeController.getViewType(item, position)
    }

    /**
     * Replaces the items and informs the controller but makes no notify call, so the caller must
     * notify the adapter or dispatch a diff.
     */
    fun setItems(data: List<AdItem>) {
        Timber.d("setContentData: $data")
        items.clear()
        items.addAll(data)
        teaserTypeController.onItemsChanged(data)
    }

    /**
     * A full bind is a partial bind with no payloads, so holders treat an empty list as a signal
     * to rebind everything.
     */
    override fun onBindViewHolder(holder: TeaserViewHolder, position: Int) =
        onBindViewHolder(holder, position, emptyList())

    override fun onBindViewHolder(holder: TeaserViewHolder, position: Int, payloads: List<Any>) {
        holder.bind(items[position], position, payloads, clicksSubject)
    }

    /**
     * These fixed types must not clash with any type the controller returns, or the controller's
     * rows would be built as ads or spacing.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeaserViewHolder = when (viewType) {
        NATIVE_CONTENT_AD -> NativeContentAdvertHolder(TeaserViewFactory.createNativeContentAdvert(parent))
        APP_INSTALL_AD -> AppInstallAdvertHolder(TeaserViewFactory.createNativeAppInstallAdvert(parent))
        DETAIL_MPU_AD -> ArticleDetailAdViewHolder(TeaserViewFactory.createMpuAdvert(parent))
        SPACING -> LayoutInflater.from(parent.context).createSpacingHolder(parent)
        else -> teaserTypeController.createViewHolder(parent, viewType)
    }

    private fun LayoutInflater.createSpacingHolder(parent: ViewGroup) =
        ArticleViewHolder(inflate(R.layout.topic_bottom_spacing_item, parent, false))

    // Shifts the article index past every non-article item placed before it.
    fun mapToAdapterPosition(position: Int): Int {
        // Example: for items [article, ad, article] and position 1, the ad raises the result to 2,
        // and the second article stops the loop, giving 2. If there are fewer articles than
        // position+1, the loop runs to the end of the list.
        var articles = 0
        var adapterPosition = position
        for (teaser in items) {
            if (teaser !is AdItem.ArticleAdItem) {
                adapterPosition++
            } else {
                articles++
            }
            if (articles == position + 1) break
        }
        Timber.d("mapToAdapterPosition: %s => %s", position, adapterPosition)
        return adapterPosition
    }

    // Subtracts the non-article items up to and including the given adapter position.
    fun mapToOriginalPosition(position: Int): Int {
        // Example: for items [article, ad, article] and adapter position 2, the ad is subtracted
        // once, giving 1. The position must be below the item count, or the index lookup throws.
        var adapterPosition = position
        for (i in 0..position) {
            val teaser = items[i]
            if (teaser !is AdItem.ArticleAdItem) adapterPosition--
        }
        Timber.d("mapToOriginalPosition: %s => %s", position, adapterPosition)
        return adapterPosition
    }

    companion object {
        const val NATIVE_CONTENT_AD = 500
        const val APP_INSTALL_AD = 501
        const val DETAIL_MPU_AD = 502
        const val SPACING = 503
    }
}
