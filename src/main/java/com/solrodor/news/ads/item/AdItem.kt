package com.solrodor.news.ads.item

import app.ads.article.DfpPublisherAdView
import app.lib.ads.dfp.nativead.NativeAd
import com.jaltevio.model.ArticleUi

/**
 * Sealed, so a when over AdItem is exhaustive across these four kinds.
 */
sealed class AdItem {

    object EmptyAdItem : AdItem()
    data class MpuAdvert(val publisherAdView: DfpPublisherAdView) : AdItem()
    data class NativeAdvert(val nativeAd: NativeAd) : AdItem()
    data class Article(val articleUi: ArticleUi) : AdItem()
}
