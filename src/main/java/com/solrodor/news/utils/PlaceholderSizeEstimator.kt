/*
 * Supplies a fallback placeholder size as a two-element [width, height] array for when a view's
 * width cannot be used. The default estimator returns fixed logo dimension resources whatever the
 * input. The screen variant instead derives a width from the display width minus four margins and
 * scales the source height to it. It falls back to the default when the source size is not
 * positive.
 */
package com.solrodor.news.utils

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import com.jaltevio.corkbeo.R

interface PlaceholderSizeEstimator {
    fun estimateSize(context: Context, width: Int, height: Int): IntArray

    /**
     * Ignores width and height entirely, so every call returns the same pair of dimension
     * resources.
     */
    open class DefaultPlaceholderSizeEstimator : PlaceholderSizeEstimator {
        override fun estimateSize(context: Context, width: Int, height: Int): IntArray {
            return intArrayOf(
                context.resources.getDimensionPixelSize(R.dimen.placeholder_logo_large_width),
                context.resources.getDimensionPixelSize(R.dimen.placeholder_logo_large_height)
            )
        }

    }

    class ScreenPlaceholderSizeEstimator : DefaultPlaceholderSizeEstimator() {
        override fun estimateSize(context: Context, width: Int, height: Int): IntArray {
            // Non-positive source sizes would make the ratio below meaningless or divide by zero,
            // so they get the fixed logo size instead.
            if (width <= 0 || height <= 0) return super.estimateSize(context, width, height)

            val metrics = DisplayMetrics()
            val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            manager.defaultDisplay.getMetrics(metrics)
            // The cover margin is subtracted twice, once for each side, and then the left and
            // right content margins are subtracted.
            var placeholderWidth =
                metrics.widthPixels - context.resources.getDimensionPixelSize(R.dimen.article_cover_element_margin)
            placeholderWidth -= context.resources.getDimensionPixelSize(R.dimen.article_cover_element_margin)
            placeholderWidth -= context.resources.getDimensionPixelSize(R.dimen.article_detail_content_margin_left)
            placeholderWidth -= context.resources.getDimensionPixelSize(R.dimen.article_detail_content_margin_right)

            val result = IntArray(2)
            result[0] = placeholderWidth
            // Example: on a 1080px screen with margins totalling 100px the width is 980, and a
            // 1600x900 source then gives 980*900/1600 = 551 after truncation.
            result[1] = placeholderWidth * height / width
            return result
        }
    }

}
