/*
 * Tells DiffUtil how two item lists differ. Articles match by id and other items by equality, and
 * contents count as unchanged only for pairs of articles.
 */
package com.solrodor.news.teaser

import androidx.recyclerview.widget.DiffUtil
import com.solrodor.news.ads.item.AdItem

class TeaserDiffCallback(
    private val oldList: List<AdItem>,
    private val newList: List<AdItem>,
    private val teaserTypeController: TeaserTypeController
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]

        // Non-article items always report changed contents, so a matching ad is rebound on every
        // diff.
        return if (old is AdItem.ArticleAdItem && new is AdItem.ArticleAdItem) {
            hasSameContent(old, new, oldItemPosition, newItemPosition)
        } else {
            false
        }
    }

    private fun hasSameContent(old: AdItem.ArticleAdItem, new: AdItem.ArticleAdItem, oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldUi = old.articleUi
        val newUi = new.articleUi

        val hasSameTitle = oldUi.title == newUi.title
        // The view type depends on position, so an article that moves to a slot with a different
        // layout is rebound.
        val hasSameType = teaserTypeController.getViewType(old, oldItemPosition) == teaserTypeController.getViewType(new, newItemPosition)
        val hasSameCommentsCount = oldUi.commentsEnabled == newUi.commentsEnabled
        val hasSameBookmarked = oldUi.isBookmarked == newUi.isBookmarked

        return hasSameTitle && hasSameType && hasSameCommentsCount && hasSameBookmarked
    }

    /**
     * Example: two article items with the same id but different titles are the same item with
     * changed contents, so DiffUtil issues a change instead of a remove and an insert.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]

        return if (old is AdItem.ArticleAdItem && new is AdItem.ArticleAdItem) {
            old.articleUi.id == new.articleUi.id
        } else {
            old == new
        }
    }
}
