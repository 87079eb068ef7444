package com.jaltevio.sharedui.lottie.model

/**
 * Lottie key paths whose groups are numbered: "[groupName] N" for each N in [groupRange].
 */
data class TintRangeOutline(
    val layerName: String,
    val groupName: String,
    val contentName: String,
    val groupRange: IntRange,
    val useTextColor: Boolean = false,
)
