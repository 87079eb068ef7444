/*
 * Makes each view of the article list. The teaser cards are all TeaserView and differ only in the
 * TeaserStyles entry they get: large or small, vertical or horizontal, plus the on-primary
 * variants for opinion pieces. Both native advert kinds get the same empty FrameLayout slot. The
 * MPU slot is inflated from a layout.
 */
package com.solrodor.news.ui.view.teaser

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.teaser.TeaserStyles
import app.teaser.TeaserView
import com.jaltevio.corkbeo.R

/**
 * Makes the views of the article list: teaser cards in each style, and the advert slots.
 */
object TeaserViewFactory {

    fun createVerticalLargeTeaser(context: Context): View = TeaserView(context, TeaserStyles.largeStyle)

    fun createVerticalSmallTeaser(context: Context): View = TeaserView(context, TeaserStyles.smallStyle)

    fun createVerticalLargeOpinionTeaser(context: Context): View = TeaserView(context, TeaserStyles.largeOnPrimaryStyle)

    fun createVerticalSmallOpinionTeaser(context: Context): View = TeaserView(context, TeaserStyles.smallOnPrimaryStyle)

    fun createHorizontalSmallTeaser(context: Context): View = TeaserView(context, TeaserStyles.smallHorizontalStyle)

    fun createHorizontalSmallOpinionTeaser(context: Context): View = TeaserView(context, TeaserStyles.smallOnPrimaryHorizontalStyle)

    fun createNativeContentAdvert(parent: ViewGroup): View = createAdvertSlot(parent)

    fun createNativeAppInstallAdvert(parent: ViewGroup): View = createAdvertSlot(parent)

    /**
     * attachToRoot is false: the view gets layout params built for the parent but is not added to
     * it, leaving that to the list.
     */
    fun createMpuAdvert(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.teaser_mpu_advert, parent, false)

    /**
     * Full width and as tall as its content, so the slot takes no space until an advert is put
     * inside it.
     */
    private fun createAdvertSlot(parent: ViewGroup): View = FrameLayout(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
