/*
 * Recolors two looping Lottie animations, one for authors and one for tags, by resolving four
 * color resources and pinning them to named shape fills. Both public methods first load and start
 * the animation through setupAnimation, then register one value callback per KeyPath.
 * applyColorRange expands a numbered run of content groups into separate KeyPaths so that
 * neighbouring groups can share one color. Within each method no KeyPath is registered twice, so
 * the order of registrations does not decide any final color.
 */
package com.jaltevio.discover.util

import android.content.Context
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback

object LottieColorizer {

    // Applies the callback to the numbered content groups "<contentName> <n>" of a layer
    private fun applyColorRange(
        lottieView: LottieAnimationView,
        layerName: String,
        contentName: String,
        propertyName: String,
        range: IntRange,
        colorValue: Int,
        callback: LottieValueCallback<Any>
    ) {
        // Builds one KeyPath per number. For example, the range 2..9 with contentName "Group"
        // yields "Group 2" through "Group 9", which is eight callbacks sharing one
        // LottieValueCallback instance. An empty range registers nothing.
        range.forEach {
            lottieView.addValueCallback(
                KeyPath(layerName, "${contentName.trim()} $it", propertyName),
                colorValue,
                callback
            )
        }
    }

    /**
     * Loads and starts the animation from animRes and sets it to loop. Both public methods call
     * this before registering any color callbacks.
     */
    private fun setupAnimation(animRes: Int, lottieView: LottieAnimationView) {
        lottieView.setAnimation(animRes)
        lottieView.playAnimation()
        // 1 restarts every loop, -1 repeats indefinitely
        lottieView.setRepeatMode(1)
        lottieView.setRepeatCount(-1)
    }

    /**
     * Colors the author animation. The tapped name, follow button and tag get the following color,
     * the author list and new-author groups get the following secondary color, and the app bar
     * mixes colors by group number. Parameters ending in Res are color resource ids, not color
     * values.
     */
    fun applyAuthorColors(
        context: Context,
        animRes: Int,
        followingColorRes: Int,
        followingSecondaryColorRes: Int,
        unfollowingColorRes: Int,
        unfollowingSecondaryColorRes: Int,
        lottieView: LottieAnimationView
    ) {
        setupAnimation(animRes, lottieView)

        // Each resource id is resolved once to an ARGB int and shared across many callbacks. An
        // unknown id makes getColor throw.
        val followingColor = ContextCompat.getColor(context, followingColorRes)
        val followingSecondaryColor = ContextCompat.getColor(context, followingSecondaryColorRes)
        val unfollowingColor = ContextCompat.getColor(context, unfollowingColorRes)
        val unfollowingSecondaryColor = ContextCompat.getColor(context, unfollowingSecondaryColorRes)

        // The "**" wildcard matches Fill 1 at any depth under the layer, so every such fill in
        // these three layers takes the following color.
        lottieView.addValueCallback(
            KeyPath("AuthorNameTapped Outlines", "**", "Fill 1"),
            LottieProperty.COLOR,
            LottieValueCallback(followingColor)
        )
        lottieView.addValueCallback(
            KeyPath("followButton Outlines", "**", "Fill 1"),
            LottieProperty.COLOR,
            LottieValueCallback(followingColor)
        )
        lottieView.addValueCallback(
            KeyPath("Tag Outlines", "**", "Fill 1"),
            LottieProperty.COLOR,
            LottieValueCallback(followingColor)
        )
        // App bar groups split as follows: groups 1 and 10 take the following color, 2–9 and 11–19
        // take the unfollowing secondary color, and group 20 takes the unfollowing color.
        applyColorRange(
            lottieView,
            "appbarstatusbar Outlines",
            "Group",
            "Fill 1",
            (2..9),
            LottieProperty.COLOR.toInt(),
            LottieValueCallback(unfollowingSecondaryColor)
        )
        lottieView.addValueCallback(
            KeyPath("appbarstatusbar Outlines", "Group 1", "Fill 1"),
            LottieProperty.COLOR,
            LottieValueCallback(followingColor)
        )
        lottieView.addValueCallback(
            KeyPath("appbarstatusbar Outlines", "Group 10", "Fill 1"),
            LottieProperty.COLOR,
            LottieValueCallback(followingColor)
        )
        applyColorRange(
            lottieView,
            "appbarstatusbar Outlines",
            "Group",
            "Fill 1",
            (11..19),
            LottieProperty.COLOR.toInt(),
            LottieValueCallback(unfollowingSecondaryColor)
        )
        lottieView.addValueCallback(
            KeyPath("appbarstatusbar Outlines", "Group 20", "Fill 1"),
            LottieProperty.COLOR,
            LottieValueCallback(unfollowingColor)
        )
        // The runs below cover AuthorName groups 3–12, AuthorList groups 5–37 (33 groups) and
        // NewAuthor groups 13–23 (11 groups). Groups outside these runs keep the colors stored in
        // the animation.
        applyColorRange(
            lottieView,
            "AuthorName Outlines",
            "Group",
            "Fill 1",
            (3..12),
            LottieProperty.COLOR.toInt(),
            LottieValueCallback(followingColor)
        )
        applyColorRange(
            lottieView,
            "AuthorList Outlines",
            "Group",
            "Fill 1",
            (5..37),
            LottieProperty.COLOR.toInt(),
            LottieValueCallback(followingSecondaryColor)
        )
        applyColorRange(
            lottieView,
            "NewAuthor Outlines",
            "Group",
            "Fill 1",
            (13..23),
            LottieProperty.COLOR.toInt(),
            LottieValueCallback(followingSecondaryColor)
        )
    }

    /**
     * Follows the same pattern as applyAuthorColors but for the tag animation, with its own layer
     * names and group ranges. It also recolors the tick and plus icons and a second app bar layer,
     * appbarstatusbartags.
     */
    fun applyTagColors(
        context: Context,
        animRes: Int,
        followingColorRes: Int,
        followingSecondaryColorRes: Int,
        unfollowingColorRes: Int,
        unfollowingSecondaryColorRes: Int,
        lottieView: LottieAnimationView
    ) {
        setupAnimation(animRes, lottieView)

        val followingColor = ContextCompat.getColor(context, followingColorRes)
        val followingSecondaryColor = ContextCompat.getColor(context, followingSecondaryColorRes)
        val unfollowingColor = ContextCompat.getColor(context, unfollowingColorRes)
        val unfollowingSecondaryColor = ContextCompat.getColor(context, unfollowingSecondaryColorRes)

        // These wildcard paths give every Fill 1 in the selected-tag and tag layers the following
        // color.
        lottieView.addValueCallback(
            KeyPath("TagSelected Outlines", "**", "Fill 1"),
            LottieProperty.COLOR,
            LottieValueCallback(followingColor)
        )
        lottieView.addValueCallback(
            KeyPath("Tag Outlines", "**", "Fill 1"),
            LottieProperty.COLOR,
            LottieValueCallback(followingColor)
        )
        // Tick groups 2 to 4 (three groups) take the following color.
        applyColorRange(
            lottieView,
            "Tick Outlines",
            "Group",
            "Fill 1",
            (2..4),
            LottieProperty.COLOR.toInt(),
            LottieValueCallback(followingColor)
        )
        // In appbarstatusbartags, groups 1 and 16 take the following color, 2–15 take the
        // unfollowing secondary color and group 17 takes the unfollowing color. Groups after 17
        // are left unchanged.
        lottieView.addValueCallback(
            KeyPath("appbarstatusbartags Outlines", "Group 1", "Fill 1"),
            LottieProperty.COLOR,
            LottieValueCallback(followingColor)
        )
        lottieView.addValueCallback(
            KeyPath("appbarstatusbartags Outlines", "Group 16", "Fill 1"),
            LottieProperty.COLOR,
            LottieValueCallback(followingColor)
        )
        applyColorRange(
            lottieView,
            "appbarstatusbartags Outlines",
            "Group",
            "Fill 1",
            (2..15),
            LottieProperty.COLOR.toInt(),
            LottieValueCallback(unfollowingSecondaryColor)
        )
        lottieView.addValueCallback(
            KeyPath("appbarstatusbartags Outlines", "Group 17", "Fill 1"),
            LottieProperty.COLOR,
            LottieValueCallback(unfollowingColor)
        )
        // Unlike the author variant, appbarstatusbar here gives groups 1–18 the unfollowing
        // secondary color, group 19 the following color and group 20 the unfollowing color.
        applyColorRange(
            lottieView,
            "appbarstatusbar Outlines",
            "Group",
            "Fill 1",
            (1..18),
            LottieProperty.COLOR.toInt(),
            LottieValueCallback(unfollowingSecondaryColor)
        )
        lottieView.addValueCallback(
            KeyPath("appbarstatusbar Outlines", "Group 19", "Fill 1"),
            LottieProperty.COLOR,
            LottieValueCallback(followingColor)
        )
        lottieView.addValueCallback(
            KeyPath("appbarstatusbar Outlines", "Group 20", "Fill 1"),
            LottieProperty.COLOR,
            LottieValueCallback(unfollowingColor)
        )
        // Only group 1 of the plus icon is recolored.
        lottieView.addValueCallback(
            KeyPath("Plus Outlines", "Group 1", "Fill 1"),
            LottieProperty.COLOR,
            LottieValueCallback(unfollowingSecondaryColor)
        )
        // NewTag groups 3–12 (ten groups) and TagList groups 9–55 (47 groups) share the following
        // secondary color.
        applyColorRange(
            lottieView,
            "NewTag Outlines",
            "Group",
            "Fill 1",
            (3..12),
            LottieProperty.COLOR.toInt(),
            LottieValueCallback(followingSecondaryColor)
        )
        applyColorRange(
            lottieView,
            "TagList Outlines",
            "Group",
            "Fill 1",
            (9..55),
            LottieProperty.COLOR.toInt(),
            LottieValueCallback(followingSecondaryColor)
        )
    }
}
