/*
 * Builds a gallery cover from the content's image URL and title, with a gallery icon, tooltip and
 * description under galleryConfig. title and mediaUrl force content non-null, so reading them
 * before bind sets content throws.
 */
package com.solrodor.news.ui.article.fragment.cover2

import android.content.Context
import com.jaltevio.corkbeo.R

internal class GalleryCover(context: Context) : ArticleCover(context, ArticleCover.galleryConfig) {
    override val title: String?
        get() = content!!.title
    override val mediaUrl: String?
        get() = content!!.imageUrl
    override val iconRes: Int
        get() = R.drawable.ic_fab_gallery
    override val descRes: Int
        get() = R.string.article_content_cover_gallery_content_desc
    override val tooltipRes: Int
        get() = R.string.article_content_cover_gallery_tooltip
}
