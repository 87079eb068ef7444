/*
 * Shows a native app-install ad in a list row. The ad view is built on the first bind, sized for
 * the device layout read from resources, and each bind passes it the native ad taken from the
 * item.
 */
package com.solrodor.news.ads.holder

import android.content.res.Configuration
import android.view.View
import com.solrodor.news.taco.list.TeaserListAdapter
import com.solrodor.news.teaser.TeaserClick
import com.solrodor.news.ads.item.AdItem
import com.jaltevio.corkbeo.R
import io.reactivex.subjects.PublishSubject
import ui.kit.ads.format.view.AppInstallAdView

class AppInstallAdvertHolder(view: View) : TeaserViewHolder(view) {

    /**
     * Created on first use, so the tablet and orientation check runs once per holder and its
     * result stays fixed afterwards.
     */
    private val actionView by lazy { AppInstallAdView(view, isTabletLandscape()) }

    override fun bind(item: AdItem, position: Int, payloads: List<Any>, clicks: PublishSubject<TeaserClick>) {
        val nativeAd = (item as AdItem.NativeAdItem).nativeAd
        actionView.bind(nativeAd)
    }

    private fun isTabletLandscape(): Boolean {
        val res = itemView.resources
        val isTablet = res.getBoolean(R.bool.is_tablet)
        val isLandscape = res.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        return TeaserListAdapter.isTabletOrLandscape(isTablet, isLandscape)
    }
}
