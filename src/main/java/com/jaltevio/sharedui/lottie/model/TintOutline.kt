package com.jaltevio.sharedui.lottie.model

/**
 * One Lottie key path (layer, group, content) to tint with the primary colour, or with the text
 * colour when [useTextColor] is set.
 */
data class TintOutline(
    val layerName: String,
    val groupName: String,
    val contentName: String,
    val useTextColor: Boolean = false,
)
