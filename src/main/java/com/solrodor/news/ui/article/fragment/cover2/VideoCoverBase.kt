/*
 * Shared base for video covers: a play icon, video tooltip and description, videoConfig, and a
 * title from the content's videoTitle, which throws when no content is set.
 */
package com.solrodor.news.ui.article.fragment.cover2

import android.content.Context
import com.solrodor.news.ui.article.fragment.cover.CoverContract
import com.jaltevio.corkbeo.R

internal abstract class VideoCoverBase(context: Context) : ArticleCover(context, ArticleCover.videoConfig) {
    override val title: String?
        get() = content!!.videoTitle

    /**
     * Redraws only the cover from the content kept by the last full bind, leaving caption, icon
     * and label untouched.
     */
    fun bind(view: CoverContract) {
        bindCover(view)
    }

    override val iconRes: Int
        get() = R.drawable.ic_play

    override val descRes: Int
        get() = R.string.article_content_cover_video_content_desc

    override val tooltipRes: Int
        get() = R.string.article_content_cover_video_tooltip
}
