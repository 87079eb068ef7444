/*
 * Builds solid-color GradientDrawable placeholders to show in place of images.
 * ViewWidthPlaceholderProvider gets view widths from a ViewWidthProvider. Views are first
 * registered under an id, and createSizedPlaceholder later looks up that id's width and scales the
 * source image's aspect ratio to it. When the width or either source dimension is not positive,
 * sizing falls back to the supplied PlaceholderSizeEstimator. createPlaceholder needs no view and
 * uses fixed dimension resources.
 */
package com.solrodor.news.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.jaltevio.corkbeo.R

interface PlaceholderProvider {
    fun createPlaceholder(res: Resources, theme: Resources.Theme): Drawable
    fun createSizedPlaceholder(
        context: Context,
        viewId: String,
        sourceWidth: Int,
        sourceHeight: Int,
        placeholderSizeEstimator: PlaceholderSizeEstimator,
        @ColorRes color: Int,
        cornersType: CornerType,
        cornerRadius: Float
    ): Drawable

    fun registerView(viewId: String, view: View)

    /**
     * Its only state is the wrapped provider. registerView must run for a viewId before
     * createSizedPlaceholder can size a placeholder from that view's width.
     */
    class ViewWidthPlaceholderProvider(
        private val viewWidthProvider: ViewWidthProvider
    ) : PlaceholderProvider {

        private fun createDrawable(
            color: Int,
            width: Int,
            height: Int,
            corners: CornerType,
            cornerRadius: Float = 0f
        ): Drawable {
            val drawable = GradientDrawable()
            drawable.setColor(color)
            drawable.setSize(width, height)
            // Radii come from CornerType.getRadii. createPlaceholder passes no radius and so
            // relies on the 0f default.
            drawable.cornerRadii = CornerType.getRadii(corners, cornerRadius)
            return drawable
        }

        private fun computeSize(
            context: Context,
            viewWidth: Int,
            sourceWidth: Int,
            sourceHeight: Int,
            estimator: PlaceholderSizeEstimator
        ): IntArray {
            // The array is filled only on the scaling path; the fallback returns the estimator's
            // own array.
            val result = IntArray(2)
            // Any non-positive input, such as a view not yet measured (width 0) or an unknown
            // source size, leaves sizing to the estimator, which receives the raw source
            // dimensions.
            if (sourceWidth <= 0 || sourceHeight <= 0 || viewWidth <= 0) {
                return estimator.estimateSize(context, sourceWidth, sourceHeight)
            }

            result[0] = viewWidth
            // Keeps the source aspect ratio with truncating integer division: a view 1080 wide and
            // an 800x600 source give 1080*600/800 = 810.
            result[1] = viewWidth * sourceHeight / sourceWidth
            return result
        }

        override fun createPlaceholder(res: Resources, theme: Resources.Theme): Drawable {
            return createDrawable(
                ResourcesCompat.getColor(res, R.color.colorSurfaceVariant, theme),
                res.getDimensionPixelSize(R.dimen.placeholder_logo_large_width),
                res.getDimensionPixelSize(R.dimen.placeholder_logo_large_height),
                CornerType.NoCorners
            )
        }

        override fun createSizedPlaceholder(
            context: Context,
            viewId: String,
            sourceWidth: Int,
            sourceHeight: Int,
            placeholderSizeEstimator: PlaceholderSizeEstimator,
            color: Int,
            cornersType: CornerType,
            cornerRadius: Float
        ): Drawable {
            // color is a resource id and is resolved to an actual color here, using this context.
            val colorResolved = ContextCompat.getColor(context, color)
            // The width is whatever the provider reports for viewId; computeSize treats a value of
            // zero or less as unusable.
            val viewWidth = viewWidthProvider.getWidth(context.resources, viewId)
            val size = computeSize(context, viewWidth, sourceWidth, sourceHeight, placeholderSizeEstimator)

            return createDrawable(colorResolved, size[0], size[1], cornersType, cornerRadius)
        }

        override fun registerView(viewId: String, view: View) {
            // Hands the view to the width provider so that later sizing calls for this viewId can
            // use its width.
            viewWidthProvider.observeWidth(viewId, view)
        }
    }
}
