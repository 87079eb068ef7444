/*
 * Decides, for each item of a teaser list, which teaser view type it gets, how many grid spans it
 * takes, and which view and presenter back it. getViewType handles ads, promos and empty slots
 * directly and passes articles to articleViewType. On phones in portrait, articleViewType reads
 * the view types already chosen for earlier positions from viewTypeCache. onItemsChanged clears
 * that cache and refills it in position order, so it has to run whenever the list changes, before
 * new items are asked about. createViewHolder then turns an article view type into a view, a
 * mapper and a presenter.
 */
package com.solrodor.news.taco.list

import android.view.ViewGroup
import com.solrodor.library.FlavorConfig
import com.solrodor.news.teaser.TeaserTypeController
import com.solrodor.news.ads.holder.TeaserCardHolder
import com.solrodor.news.ads.holder.TeaserViewHolder
import com.solrodor.news.ads.item.AdItem
import com.solrodor.news.ui.view.teaser.CommentsCountInteractor
import com.solrodor.news.ui.view.teaser.TeaserMapper.DefaultTeaserMapper
import com.solrodor.news.ui.view.teaser.TeaserPresenter
import com.solrodor.news.ui.view.teaser.TeaserViewFactory
import com.solrodor.news.utils.timeformat.TimeFormatter
import com.jaltevio.model.ArticleUi
import com.solrodor.news.ui.view.teaser.isFeatured
import com.solrodor.news.ui.view.teaser.isOpinion
import timber.log.Timber

open class TeaserListAdapter(private val timeFormatter: TimeFormatter,
                             private val flavorConfig: FlavorConfig,
                             private val commentsCountInteractor: CommentsCountInteractor,
                             private val dataSource: TeaserTypeController.TeaserRules,
                             private val tablet: Boolean,
                             private val orientationQuery: OrientationQuery,
                             private val maxSpanCount: Int,
                             private val largeSpanSize: Int,
                             private val smallSpanSize: Int) : TeaserTypeController {

    /**
     * View type per adapter position. Entries stay until onItemsChanged clears them, so a position
     * keeps returning its first computed type even if it is later asked about with a different
     * item.
     */
    val viewTypeCache = mutableMapOf<Int, Int>()

    interface OrientationQuery {
        fun isLandscape(): Boolean
    }

    override fun getViewType(teaserItem: AdItem, position: Int): Int {
        if (viewTypeCache.containsKey(position)) {
            return viewTypeCache[position]!!
        }

        val viewType = when (teaserItem) {
            is AdItem.MpuAdItem -> TEASER_AD

            is AdItem.EmptyAdItem -> TEASER_EMPTY
            is AdItem.NativeAdItem -> promoViewType(teaserItem)
            is AdItem.ArticleAdItem -> articleViewType(teaserItem.articleUi, position)
        }

        // Storing the result is what lets isOddRun see this position when later positions are
        // computed.
        viewTypeCache[position] = viewType
        return viewType
    }

    override fun createViewHolder(parent: ViewGroup, viewType: Int): TeaserViewHolder {
        // Only the six article view types are built here; promo, ad and empty types, or any other
        // value, throw.
        val view = when (viewType) {
            TEASER_BIG_SUMMARY_LEN -> TeaserViewFactory.createVerticalLargeTeaser(parent.context)
            TEASER_SERIES_SUMMARY_LEN -> TeaserViewFactory.createVerticalSmallTeaser(parent.context)
            TEASER_BIG_VIDEO -> TeaserViewFactory.createVerticalLargeOpinionTeaser(parent.context)
            TEASER_STANDARD_SUMMARY_LEN -> TeaserViewFactory.createVerticalSmallOpinionTeaser(parent.context)
            TEASER_HORIZONTAL -> TeaserViewFactory.createHorizontalSmallTeaser(parent.context)
            TEASER_HORIZONTAL_VIDEO -> TeaserViewFactory.createHorizontalSmallOpinionTeaser(parent.context)
            else -> {
                throw IllegalArgumentException("Unknown viewType: $viewType")
            }
        }

        val useBrandStyling = flavorConfig.useBrandStyling()
        val useHeadline = flavorConfig.useHeadline()
        // Among the accepted types this is true only for TEASER_BIG_SUMMARY_LEN and
        // TEASER_BIG_VIDEO, so the mapper gets the big style just for large teasers.
        val useBigStyle = viewType.isSpecialViewType()
        val teaserUiMapper = DefaultTeaserMapper(useHeadline, useBrandStyling,
                useBigStyle, tablet, timeFormatter)
        val teaserPresenter = TeaserPresenter(view, teaserUiMapper, commentsCountInteractor,
                useHeadline)

        return TeaserCardHolder(view, teaserPresenter)
    }

    override fun getLayoutKey(teaserItem: AdItem, position: Int): Int {
        val isLandscape = orientationQuery.isLandscape()

        // On a phone in landscape, every item, empty slots included, gets the small span without a
        // view type being looked up.
        if (!tablet && isLandscape) {
            return smallSpanSize
        }

        val viewType = getViewType(teaserItem, position)

        return when (viewType) {
            TEASER_BIG_SUMMARY_LEN,
            TEASER_BIG_VIDEO -> largeSpanSize

            TEASER_SERIES_SUMMARY_LEN,
            TEASER_STANDARD_SUMMARY_LEN,
            TEASER_HORIZONTAL,
            TEASER_HORIZONTAL_VIDEO -> smallSpanSize

            // isLandscape can only be true here on a tablet, so in effect ads and promos span
            // small on tablets and large on phones in portrait.
            TEASER_PROMO_SINGLE,
            TEASER_PROMO_DOUBLE,
            TEASER_AD -> if (tablet || isLandscape) smallSpanSize else largeSpanSize

            // Empty slots fill the whole row.
            TEASER_EMPTY -> maxSpanCount

            else -> throw IllegalArgumentException("Unknown item view type: $viewType")
        }
    }

    override fun onItemsChanged(teaserItems: List<AdItem>) {
        Timber.d("Cache cleared")
        // Refilling from index 0 upward matters, because an article's type can depend on the
        // cached types just before it.
        viewTypeCache.clear()
        teaserItems.forEachIndexed { i, item -> getViewType(item, i) }
    }

    /**
     * App-install native ads get the double promo type, and every other native ad gets the single
     * one.
     */
    private fun promoViewType(item: AdItem.NativeAdItem): Int {
        return if (item.nativeAd.isAppInstall)
            TEASER_PROMO_DOUBLE
        else
            TEASER_PROMO_SINGLE
    }

    /**
     * On tablets, positions 0 and 1 are large and the rest small. Phones in landscape always get
     * small. Phones in portrait get large at position 0 and otherwise follow the pairing rules
     * below. The method is open, so a subclass can replace this choice.
     */
    open fun articleViewType(articleUi: ArticleUi, position: Int): Int {
        if (tablet) {
            if (position == 0 || position == 1) {
                return largeViewType(articleUi)
            }

            return smallViewType(articleUi)
        }

        if (orientationQuery.isLandscape()) {
            return smallViewType(articleUi)
        }

        // Give big teaser if it is the first item
        if (position == 0) {
            return largeViewType(articleUi)
        }

        // The neighbour checks use position - 1 and position + 1; position - 1 is at least 0 here,
        // because position 0 returned above.
        val lastArticle = position == dataSource.getCount() - 1
        val currentArticle = dataSource.isVisibleAt(position - 1)
        val fullWidth = dataSource.isFullWidthAt(position - 1)
        val hasFixedLayout = (position == 1 || fullWidth || currentArticle)
        // True only when the previous position fixes no layout and an odd-length run of
        // non-special cached types ends right before this one.
        val previousArticle = !currentArticle && !hasFixedLayout && position.isOddRun(viewTypeCache)
        val nextArticle = dataSource.isVisibleAt(position + 1)

        // Because previousArticle already excludes hasFixedLayout, this reduces to: small when
        // previousArticle is true, otherwise large when the article is featured, when
        // dataSource.isVisibleAt(position + 1) is true, or when it is the last item. Example:
        // cache {0: TEASER_BIG_SUMMARY_LEN, 1: TEASER_SERIES_SUMMARY_LEN}, with both dataSource
        // checks on position 1 false. Position 2 then sees a run of one, so previousArticle is
        // true and it gets a small type.
        val useLargeArticle = (articleUi.isFeatured && !previousArticle)
                || (!previousArticle && nextArticle)
                || (!previousArticle && lastArticle)
                || (hasFixedLayout && nextArticle)
                || (hasFixedLayout && lastArticle)

        return if (useLargeArticle)
            largeViewType(articleUi)
        else
            smallViewType(articleUi)
    }

    /**
     * Each size has an opinion and a non-opinion variant; isOpinion picks between them here and in
     * the two helpers below.
     */
    private fun largeViewType(it: ArticleUi) =
            if (it.isOpinion) TEASER_BIG_VIDEO else TEASER_BIG_SUMMARY_LEN

    fun horizontalViewType(articleUi: ArticleUi) =
            if (articleUi.isOpinion) TEASER_HORIZONTAL_VIDEO else TEASER_HORIZONTAL

    fun smallViewType(articleUi: ArticleUi) =
            if (articleUi.isOpinion) TEASER_STANDARD_SUMMARY_LEN else TEASER_SERIES_SUMMARY_LEN

    // True when an odd number of cached non-special view types directly precede this position
    private fun Int.isOddRun(viewTypeCache: MutableMap<Int, Int>): Boolean {
        var isOdd = false
        var i = this - 1

        while (i >= 0) {
            val type = viewTypeCache[i]
            // A missing entry also ends the run, so positions not yet cached count as a break.
            // With cache {0: big, 1: small, 2: small}, a call for position 3 flips twice and
            // returns false.
            if (type == null || type.isSpecialViewType()) break
            i--
            isOdd = !isOdd
        }

        return isOdd
    }

    /**
     * Big article, promo and ad types count as special; they break runs in isOddRun and select the
     * big mapper style in createViewHolder.
     */
    private fun Int.isSpecialViewType(): Boolean {
        return this == TEASER_BIG_VIDEO
                || this == TEASER_BIG_SUMMARY_LEN
                || this == TEASER_PROMO_SINGLE
                || this == TEASER_PROMO_DOUBLE
                || this == TEASER_AD
    }

    /**
     * Article view types run from 1 to 6 and are the only ones createViewHolder builds; 500 to 503
     * cover promos, ads and empty slots.
     */
    companion object {
        const val TEASER_BIG_SUMMARY_LEN = 1
        const val TEASER_SERIES_SUMMARY_LEN = 2
        const val TEASER_STANDARD_SUMMARY_LEN = 3
        const val TEASER_BIG_VIDEO = 4
        const val TEASER_HORIZONTAL = 5
        const val TEASER_HORIZONTAL_VIDEO = 6
        const val TEASER_PROMO_SINGLE = 500
        const val TEASER_PROMO_DOUBLE = 501
        const val TEASER_AD = 502
        const val TEASER_EMPTY = 503

        fun isTabletOrLandscape(isTablet: Boolean, isLandscape: Boolean): Boolean {
            return isTablet || isLandscape
        }
    }
}
