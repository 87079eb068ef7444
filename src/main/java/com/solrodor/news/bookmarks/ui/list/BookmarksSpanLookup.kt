/*
 * Picks span sizes and teaser view types for the bookmarks list from two inputs: the tabletLayout
 * flag and the current orientation. Tablets and landscape phones get the wide span with horizontal
 * teasers. Portrait phones get the compact span with small teasers.
 */
package com.solrodor.news.bookmarks.ui.list

import android.content.res.Configuration
import android.content.res.Resources
import com.solrodor.library.FlavorConfig
import com.solrodor.news.taco.list.TeaserListAdapter
import com.solrodor.news.taco.list.TeaserListAdapter.OrientationQuery
import com.solrodor.news.teaser.TeaserTypeController.TeaserRules
import com.solrodor.news.ads.item.AdItem
import com.solrodor.news.ui.view.teaser.CommentsCountInteractor
import com.solrodor.news.utils.timeformat.TimeFormatter
import com.jaltevio.model.ArticleUi

class BookmarksSpanLookup(private val resources: Resources,
                          timeFormatter: TimeFormatter,
                          flavorConfig: FlavorConfig,
                          commentsCountInteractor: CommentsCountInteractor,
                          dataSource: TeaserRules,
                          private val tabletLayout: Boolean,
                          orientationQuery: OrientationQuery,
                          fullSpan: Int,
                          private val compactSpan: Int,
                          private val wideSpan: Int) : TeaserListAdapter(timeFormatter,
        flavorConfig,
        commentsCountInteractor,
        dataSource,
        tabletLayout,
        orientationQuery,
        fullSpan,
        compactSpan,
        wideSpan) {

    /**
     * Read from the live configuration on every call, so a rotation changes the result on the next
     * query.
     */
    private fun isLandscape() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * Ignores item and position, so every row gets the same span. fullSpan is passed only to the
     * superclass and is never returned here.
     */
    override fun getLayoutKey(teaserItem: AdItem, position: Int): Int {
        if (tabletLayout || isLandscape()) {
            return wideSpan
        } else {
            return compactSpan
        }
    }

    override fun articleViewType(articleUi: ArticleUi, position: Int): Int {
        // Same outcome as the getLayoutKey condition: a tablet, or a phone in landscape.
        if (tabletLayout || (!tabletLayout && isLandscape())) {
            return super.horizontalViewType(articleUi)
        } else {
            return super.smallViewType(articleUi)
        }
    }
}
