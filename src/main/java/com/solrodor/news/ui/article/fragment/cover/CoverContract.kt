/*
 * Declares what a cover presenter can ask of a cover view: three kinds of placeholder, image
 * loading with a corner style, caption and credit, share and status icons, and adding or removing
 * an extra view over the cover.
 */
package com.solrodor.news.ui.article.fragment.cover

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.annotation.StringRes
import com.solrodor.news.utils.CornerType

interface CoverContract {

    fun showPlaceholder()
    fun showPlaceholderSized(width: Int, height: Int, cornerType: CornerType)
    fun showLogoPlaceholder(cornerType: CornerType)

    fun hideShareIcon()

    fun getShareIconView(): View

    fun loadImage(
            imageUrl: String?,
            imageWidth: Int,
            imageHeight: Int,
            cornerType: CornerType
    )

    fun hideCaption()
    fun showCaption(caption: String?, imageCredit: String?)

    fun showShareIcon()
    fun showIconWithDescription(@DrawableRes icon: Int, @Px iconSize: Int, @StringRes resContentDescription: Int)
    fun setCoverView(view: View)

    fun hideContentLabel()

    fun removeCover()
    fun hideIcon()
}
