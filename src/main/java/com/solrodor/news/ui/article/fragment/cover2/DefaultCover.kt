/*
 * Builds a cover from the content's image URL and title with no icon, since all three resource ids
 * are 0 and bindIcon hides the icon for those; its config defaults to defaultConfig.
 */
package com.solrodor.news.ui.article.fragment.cover2

import android.content.Context

class DefaultCover(context: Context, config: ArticleCover.CoverConfig = ArticleCover.defaultConfig) : ArticleCover(context, config) {

    override val mediaUrl: String?
        get() = content?.imageUrl

    override val title: String?
        get() = content?.title

    override val iconRes: Int
        get() = 0

    override val descRes: Int
        get() = 0

    override val tooltipRes: Int
        get() = 0
}
