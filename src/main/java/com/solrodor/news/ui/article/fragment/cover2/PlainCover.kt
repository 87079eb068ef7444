/*
 * Video-styled cover that loads the content's image URL as a plain image.
 */
package com.solrodor.news.ui.article.fragment.cover2

import android.content.Context

internal class PlainCover(context: Context) : VideoCoverBase(context) {
    override val mediaUrl: String?
        get() = content?.imageUrl
}
