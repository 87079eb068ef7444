/*
 * Resolves colorway drawables and colours by taking resource IDs from ColorwayDefaults and handing
 * them to lookup functions that the caller supplies, so Android resource access stays with the
 * caller.
 */
package com.solrodor.news.theme.colorway

import android.content.Context
import android.graphics.drawable.Drawable

class ColorwayResolver(name: String?) {
    private val source: ColorwayThemeSource = ColorwayDefaults(name)

    fun resolveDrawable(context: Context, i: Int, getThemedDrawable: (Context, Int, Int) -> Drawable?): Drawable? {
        val themeResId = source.getStyleRes()
        return getThemedDrawable.invoke(context, i, themeResId)
    }

    fun resolveColor(getColorResCompat: (Int) -> Int): Int {
        val colorResId = source.getColorRes()
        return getColorResCompat.invoke(colorResId)
    }

    /**
     * Passes an attribute ID, not a colour ID, to the callback.
     */
    fun resolveColorAttr(getColorResCompat: (Int) -> Int): Int {
        val attrResId = source.getAttrRes()
        return getColorResCompat.invoke(attrResId)
    }
}
