/*
 * Supplies ready-made teaser style instances built from two open base classes, each of which maps
 * a size, large or small, to text appearances, pixel dimensions and colours resolved from
 * resources. The dark-surface subclasses replace only colour and text-appearance members and
 * inherit sizes, image height and visibility rules. Members that read TeaserSettings.config are
 * getters evaluated on each access, so these shared instances can be created before
 * TeaserSettings.install runs but must not be asked for tag or lead-text settings until it has.
 */
package app.teaser

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import androidx.core.content.ContextCompat
import app.teaser.R

/**
 * Predefined teaser styles.
 */
object TeaserStyles {

    /**
     * Held as singletons on this object, so every caller shares the same instances; they hold no
     * mutable fields of their own.
     */
    val largeStyle =
        LargeTeaser(Orientation.Vertical)
    val smallStyle = SmallTeaser(Orientation.Vertical)

    val smallHorizontalStyle =
        SmallTeaser(Orientation.Horizontal)
    val largeOnPrimaryStyle =
        LargeOnPrimaryTeaser(Orientation.Vertical)

    val smallOnPrimaryStyle =
        SmallOnPrimaryTeaser(Orientation.Vertical)

    val smallOnPrimaryHorizontalStyle =
        SmallOnPrimaryTeaser(Orientation.Horizontal)
    /**
     * Same as smallStyle except that overlay is false, which makes isBottomIconsVisible false; it
     * is the only predefined style with the bottom icons turned off.
     */
    val compactStyle = SmallTeaser(Orientation.Vertical, overlay = false)

    /**
     * overlay is copied into isBottomIconsVisible once at construction, unlike the config-backed
     * members below, which are read on every access.
     */
    open class LargeTeaser(
        override val orientation: Orientation,
        private val overlay: Boolean = true
    ) : TeaserConfig {
        override val headlineStyle = R.style.Text_H5
        // A getter rather than a stored value, so the tag appearance follows the current
        // tapTagEnabled flag each time it is read.
        override val tagStyle
            get() = if (isTagEnabled) R.style.Text_Body2_Tag_Primary else R.style.Text_Body2_Tag
        override val timestampStyle = R.style.TextAppearance_Caption
        override fun getBackgroundColor(context: Context) = Color.TRANSPARENT
        override fun getFabSize(context: Context) =
            context.resources.getDimensionPixelSize(R.dimen.vert_large_teaser_media_icon_size)
        override fun getFabPadding(context: Context): Int =
            context.resources.getDimensionPixelSize(R.dimen.article_cover_share_icon_large_padding)
        override val isBottomIconsVisible = overlay
        // Lead text is shown only when the injected isTablet callback returns true, and that
        // callback runs on every call.
        override fun isLeadTextVisible(context: Context) = TeaserSettings.config.isTablet()
        override fun getImageHeight(res: Resources) =
            res.getDimensionPixelSize(R.dimen.vert_large_teaser_image_height)
        // Reads TeaserSettings.config, so accessing it before install throws.
        override val isTagEnabled: Boolean
            get() = TeaserSettings.config.tapTagEnabled

        override fun getIconTint(context: Context) =
            ContextCompat.getColor(context, R.color.colorPrimaryVariant)

        override fun getDividerColor(context: Context) =
            ContextCompat.getColor(context, R.color.colorDivider)
    }

    /**
     * Keeps the default overlay of true and inherits sizes, image height and the lead-text rule
     * from LargeTeaser, changing only colours and text appearances for a dark surface.
     */
    class LargeOnPrimaryTeaser(orientation: Orientation) : LargeTeaser(orientation) {
        override fun getBackgroundColor(context: Context) =
            ContextCompat.getColor(context, R.color.colorSurfaceDark)
        override val headlineStyle = R.style.Text_H5_OnPrimarySurface
        /**
         * This fixed value overrides the parent getter, so the tag appearance stays the same
         * whatever tapTagEnabled is, while isTagEnabled still reports the flag.
         */
        override val tagStyle = R.style.Text_Body2_Tag_Opinion
        override fun getIconTint(context: Context) =
            ContextCompat.getColor(context, R.color.colorPrimaryOnDark)

        override val timestampStyle = R.style.TextAppearance_Caption_OnPrimarySurfaceSecondary
        override fun getDividerColor(context: Context) =
            ContextCompat.getColor(context, R.color.colorDividerOnDark)
    }

    /**
     * Mirrors LargeTeaser with smaller dimensions and headline, and never shows lead text.
     */
    open class SmallTeaser(
        override val orientation: Orientation,
        private val overlay: Boolean = true
    ) : TeaserConfig {
        override val headlineStyle = R.style.TextAppearance_Subtitle2
        override val tagStyle
            get() = if (isTagEnabled) R.style.Text_Body2_Tag_Primary else R.style.Text_Body2_Tag
        override val timestampStyle = R.style.TextAppearance_Caption
        override fun getBackgroundColor(context: Context) = Color.TRANSPARENT
        override fun getFabSize(context: Context) =
            context.resources.getDimensionPixelSize(R.dimen.vert_small_teaser_media_icon_size)

        override fun getFabPadding(context: Context): Int =
            context.resources.getDimensionPixelSize(R.dimen.article_cover_share_icon_small_padding)
        override val isBottomIconsVisible = overlay
        override fun isLeadTextVisible(context: Context) = false
        override fun getImageHeight(res: Resources) =
            res.getDimensionPixelSize(R.dimen.vert_small_teaser_image_height)
        override val isTagEnabled: Boolean
            get() = TeaserSettings.config.tapTagEnabled

        override fun getIconTint(context: Context) =
            ContextCompat.getColor(context, R.color.colorPrimaryVariant)

        override fun getDividerColor(context: Context) =
            ContextCompat.getColor(context, R.color.colorDivider)
    }

    /**
     * Like LargeOnPrimaryTeaser, it swaps in only dark-surface colours and text appearances, and
     * its tagStyle is likewise fixed regardless of tapTagEnabled.
     */
    class SmallOnPrimaryTeaser(orientation: Orientation) : SmallTeaser(orientation) {
        override fun getBackgroundColor(context: Context) =
            ContextCompat.getColor(context, R.color.colorSurfaceDark)
        override fun getImageHeight(res: Resources) =
            res.getDimensionPixelSize(R.dimen.vert_small_teaser_image_height)
        override val tagStyle = R.style.Text_Body2_Tag_Opinion
        override val headlineStyle = R.style.TextAppearance_Subtitle2_OnPrimarySurface
        override fun getIconTint(context: Context) =
            ContextCompat.getColor(context, R.color.colorPrimaryOnDark)

        override val timestampStyle = R.style.TextAppearance_Caption_OnPrimarySurfaceSecondary
        override fun getDividerColor(context: Context) =
            ContextCompat.getColor(context, R.color.colorDividerOnDark)
    }
}
