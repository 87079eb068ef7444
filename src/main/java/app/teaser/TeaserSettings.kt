/*
 * Process-wide holder for teaser configuration, set through install.
 */
package app.teaser

import android.graphics.drawable.Drawable

object TeaserSettings {

    data class Config(
        val isTablet: () -> Boolean,
        val placeholderLogo: Drawable,
        val tapTagEnabled: Boolean
    )

    /**
     * Reading this before install throws UninitializedPropertyAccessException.
     */
    lateinit var config: Config

    @JvmStatic
    fun install(config: Config) {
        this.config = config
    }
}
