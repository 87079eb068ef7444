package com.jaltevio.sharedui.ext

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ContextThemeWrapper
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.content.res.ResourcesCompat

/**
 * Resolves a Drawable from resources, applying a specific theme.
 *
 * @param drawableResId The resource ID of the drawable.
 * @param themeResId The resource ID of the theme (style) to apply when resolving the drawable.
 * @return The resolved Drawable.
 */
fun Context.getDrawableWithTheme(@DrawableRes drawableResId: Int, @StyleRes themeResId: Int): Drawable? {
    // The wrapper layers themeResId over this context's theme without changing this context's own
    // theme.
    val themedContext = ContextThemeWrapper(this, themeResId)
    // Theme attributes referenced by the drawable resolve against the wrapped theme.
    return ResourcesCompat.getDrawable(resources, drawableResId, themedContext.theme)
}
