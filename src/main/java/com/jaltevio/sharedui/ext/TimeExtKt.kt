/*
 * Formats seconds as H:MM:SS, or MM:SS under one hour.
 */
package com.jaltevio.sharedui.ext

import java.util.Locale

fun formatDuration(seconds: Int): String {
    val hours = seconds / 3600
    val minutes = (seconds % 3600) / 60
    val remainingSeconds = seconds % 60

    // For example, 3725 seconds becomes "1:02:05", while 125 becomes "02:05".
    return if (hours > 0) {
        String.format(Locale.UK, "%d:%02d:%02d", hours, minutes, remainingSeconds)
    } else {
        String.format(Locale.UK, "%02d:%02d", minutes, remainingSeconds)
    }
}
