/*
 * Defines a closed set of ad list entries: an empty placeholder, a publisher ad view, a native ad,
 * or an article. A when over AdItem can therefore be exhaustive without an else branch.
 */
package com.solrodor.news.ads.item

import app.ads.article.DfpPublisherAdView
import app.lib.ads.dfp.nativead.NativeAd
import com.jaltevio.model.ArticleUi

sealed class AdItem {

    object EmptyAdItem : AdItem()
    data class MpuAdItem(val publisherAdView: DfpPublisherAdView) : AdItem()
    data class NativeAdItem(val nativeAd: NativeAd) : AdItem()
    data class ArticleAdItem(val articleUi: ArticleUi) : AdItem()
}
