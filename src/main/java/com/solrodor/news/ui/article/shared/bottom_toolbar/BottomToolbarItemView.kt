/*
 * Shows a toolbar item whose icon and label come from the caller and whose background is chosen
 * for a given article style. The binding is created with the view, so `setLabel` and `applyStyle`
 * can be called in any order after construction.
 */
package com.solrodor.news.ui.article.shared.bottom_toolbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.solrodor.news.bindings.ArticleBottomToolbarItemBinding
import com.solrodor.news.theme.colorway.ColorwayResolver
import com.jaltevio.corkbeo.R
import com.jaltevio.sharedui.ext.getDrawableWithTheme

class BottomToolbarItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Inflated once with this view as the parent, so the icon and label views exist before any
     * setter runs.
     */
    private val binding = ArticleBottomToolbarItemBinding.inflate(LayoutInflater.from(context), this)

    private fun getThemedDrawable(context: Context, legacyDrawableId: Int, color: Int): Drawable? {
        return context.getDrawableWithTheme(legacyDrawableId, color)
    }

    /**
     * The icon is set exactly as given; only the background depends on articleStyle.
     */
    fun applyStyle(drawable: Drawable, articleStyle: String) {
        binding.icon.setImageDrawable(drawable)

        val colorwayResolver = ColorwayResolver(articleStyle)
        // The resolver gets the background resource and `getThemedDrawable` as the function that
        // loads a resource with a color, and its result replaces the view's whole background.
        val colorwayBackground = colorwayResolver.resolveDrawable(context, R.drawable.bottom_toolbar_item_background, this::getThemedDrawable)
        background = colorwayBackground
    }

    fun setLabel(label: CharSequence) {
        binding.label.text = label
    }
}
