/*
 * Loads a raw Lottie animation, loops it forever, tints chosen layers and starts it.
 * setTintedAnimation calls the caller's lambda to get two lists. It registers a color-filter
 * callback per single key path and one per group number in each range. Each callback returns a
 * SRC_ATOP filter in the primary or text color. It resolves the color each time Lottie asks for
 * the value.
 */
package com.jaltevio.sharedui.ext

import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.annotation.RawRes
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieFrameInfo
import com.jaltevio.sharedui.R
import com.jaltevio.sharedui.lottie.model.TintOutline
import com.jaltevio.sharedui.lottie.model.TintRangeOutline

/**
 * Applies a color filter to the key path of each group number in the range.
 */
private fun LottieAnimationView.addValueCallbackRange(tint: TintRangeOutline) {
    (tint.groupRange).forEach { number ->
        this.addValueCallback(
            KeyPath(tint.layerName, "${tint.groupName.trim()} $number", tint.contentName), LottieProperty.COLOR_FILTER,
        ) {
            // With groupName "Group " and range 1..3 this registers key paths for "Group 1",
            // "Group 2" and "Group 3".
            createRangeColorFilter(tint, it)
        }
    }
}

/**
 * useTextColor picks textColorPrimary; otherwise colorPrimary is used. The frame info is not read.
 */
private fun LottieAnimationView.createRangeColorFilter(
    tint: TintRangeOutline,
    frameInfo: LottieFrameInfo<ColorFilter>,
): ColorFilter {
    return PorterDuffColorFilter(
        context.resolveColor(
            if (tint.useTextColor) {
                R.color.textColorPrimary
            } else {
                R.color.colorPrimary
            },
        ),
        PorterDuff.Mode.SRC_ATOP,
    )
}

/**
 * Single tints are registered first, then every group of every range.
 */
private fun LottieAnimationView.addValueCallbacks(tints: List<TintOutline>, rangeTints: List<TintRangeOutline>) {
    tints.forEach { tint ->
        this.addValueCallback(
            KeyPath(tint.layerName, tint.groupName, tint.contentName), LottieProperty.COLOR_FILTER,
        ) { frameInfo ->
            createValueColorFilter(tint, frameInfo)
        }
    }
    rangeTints.forEach { tint -> addValueCallbackRange(tint) }
}

private fun LottieAnimationView.createValueColorFilter(
    tint: TintOutline,
    frameInfo: LottieFrameInfo<ColorFilter>,
): ColorFilter {
    return PorterDuffColorFilter(
        context.resolveColor(
            if (tint.useTextColor) {
                R.color.textColorPrimary
            } else {
                R.color.colorPrimary
            },
        ),
        PorterDuff.Mode.SRC_ATOP,
    )
}

/**
 * Sets a looping animation, tints it and starts it.
 *
 * @param prepareLottieTinting returns a pair of the single key path tints and the ranged key path tints
 */
@Suppress("MagicNumber")
fun LottieAnimationView.setTintedAnimation(
    @RawRes resId: Int,
    prepareLottieTinting: () -> Pair<List<TintOutline>, List<TintRangeOutline>>,
) {
    // The animation is set before the callbacks are added, so the key paths are added to this
    // composition.
    setAnimation(resId)
    repeatCount = LottieDrawable.INFINITE

    val tints = prepareLottieTinting()
    addValueCallbacks(tints.first, tints.second)

    // Playback starts only after all tints are registered.
    playAnimation()
}
