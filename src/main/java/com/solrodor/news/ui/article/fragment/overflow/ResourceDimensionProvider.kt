/*
 * Supplies the pixel measurements OverflowContentFormatter uses, reading each from the app's
 * dimension resources through the Context. Nothing is cached: every getter call looks the resource
 * up again, and getScreenRight reads the window bounds at call time.
 */
package com.solrodor.news.ui.article.fragment.overflow

import android.content.Context
import android.util.TypedValue
import com.jaltevio.corkbeo.R
import com.jaltevio.sharedui.ext.getWindowBounds

class ResourceDimensionProvider(private val context: Context) : DimensionProvider {
    /**
     * getDimensionPixelSize converts the dimension to whole pixels, rounding the result.
     */
    override fun getSubtitle2TextSize(): Int =
        context.resources.getDimensionPixelSize(R.dimen.textSizeSubtitle2)

    override fun getViewMargin(): Int =
        context.resources.getDimensionPixelSize(R.dimen.viewMargin)

    override fun getParagraphLineSpacing(): Int =
        context.resources.getDimensionPixelSize(R.dimen.lineSpacingExtraParagraph)

    override fun getParagraphVerticalMargin(): Int =
        context.resources.getDimensionPixelSize(R.dimen.paragraphVerticalMargin)

    override fun getLargeViewMargin(): Int =
        context.resources.getDimensionPixelSize(R.dimen.viewMarginLarge)

    override fun getSubtitle2LineSpacing(): Int =
        context.resources.getDimensionPixelSize(R.dimen.lineSpacingExtraSubtitle2)

    /**
     * Read as a raw float with references resolved, because Paint letter spacing is a unitless em
     * value rather than a pixel size; typedValue.float is meaningful only when the resource is
     * stored as a float.
     */
    override fun getLetterSpacing(): Float {
        val typedValue = TypedValue()
        context.resources.getValue(R.dimen.letterSpacingBody1, typedValue, true)
        return typedValue.float
    }

    override fun getContentMarginLeft(): Int =
        context.resources.getDimensionPixelSize(R.dimen.article_detail_content_margin_left)

    override fun getScreenRight(): Int {
        return context.getWindowBounds().right
    }
}
