/*
 * Supplies the factbox look. The fill color keeps the hue and saturation of colorPrimary but fixes
 * its HSL lightness at 0.11 in night mode or 0.95 otherwise, giving a dark or a very pale tint.
 * The shape has three rounded corners and a cut top-right corner.
 */
package com.solrodor.news.ui.article.fragment.content.holder

import android.content.Context
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import com.jaltevio.corkbeo.R
import com.jaltevio.model.ArticleUi
import com.jaltevio.sharedui.ext.isNightMode

class FactboxStyler {
    fun computeBackgroundColor(articleUi: ArticleUi, context: Context): Int {
        val fillColor = androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimary)
        val hsl = FloatArray(3)
        androidx.core.graphics.ColorUtils.colorToHSL(fillColor, hsl)
        val lightLevel = if (context.isNightMode()) 0.11f else 0.95f
        hsl[2] = lightLevel

        return androidx.core.graphics.ColorUtils.HSLToColor(hsl)
    }

    fun buildShapeModel(roundedRadius: Float, cutRadius: Float): ShapeAppearanceModel {
        return ShapeAppearanceModel.Builder()
            .setTopLeftCorner(CornerFamily.ROUNDED, roundedRadius)
            .setBottomLeftCorner(CornerFamily.ROUNDED, roundedRadius)
            .setBottomRightCorner(CornerFamily.ROUNDED, roundedRadius)
            .setTopRightCorner(CornerFamily.CUT, cutRadius)
            .build()
    }
}
