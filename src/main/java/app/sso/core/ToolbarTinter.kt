package app.sso.core

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.annotation.AttrRes
import androidx.appcompat.widget.Toolbar
import app.sso.R

object ToolbarTinter {

    /**
     * Resolves a theme attribute to a color by obtaining styled attributes from the given context.
     *
     * @param context The context from which to obtain the themed attribute.
     * @param attrResId The resource ID of the theme attribute to resolve.
     * @return The color value resolved from the theme attribute.
     */
    fun resolveColor(context: Context, @AttrRes attrResId: Int): Int {
        // A null attribute set makes the lookup read only the theme, so index 0 is the single
        // requested attribute.
        val a = context.obtainStyledAttributes(null, intArrayOf(attrResId))
        try {
            // Magenta is returned when the attribute is missing or not a color.
            return a.getColor(0, Color.MAGENTA)
        } finally {
            // Recycled in finally so the TypedArray is released even if getColor throws.
            a.recycle()
        }
    }

    /**
     * Check if the current context's UI mode is night mode.
     *
     * @param context The context to check against.
     * @return True if the context's UI mode is night mode, false otherwise.
     */
    fun isNightMode(context: Context): Boolean {
        val mask = Configuration.UI_MODE_NIGHT_MASK
        // uiMode also holds the UI mode type bits; masking keeps only the night bits.
        val currentMode = context.resources.configuration.uiMode and mask
        return currentMode == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * Tints a Toolbar's navigation icon and overflow icon with the primary color attribute resolved from the Toolbar's context.
     *
     * @param toolbar The Toolbar to apply color filters to.
     */
    fun tint(toolbar: Toolbar) {
        val themedContext = toolbar.context

        val navigationIcon = toolbar.navigationIcon
        val primary = resolveColor(themedContext, R.attr.colorPrimary)
        // SRC_ATOP keeps each icon's alpha shape and replaces its colour; both icons share this
        // one filter.
        val filter = PorterDuffColorFilter(primary, PorterDuff.Mode.SRC_ATOP)
        navigationIcon?.colorFilter = filter

        val drawable = toolbar.overflowIcon
        drawable?.colorFilter = filter;
    }
}
