package com.jaltevio.discover.util

import android.text.TextUtils

/**
 * Turns an icon given as a hexadecimal code point into its character,
 * or returns the default icon when no icon is set.
 */
object IconResolver {

    private fun hexToChar(hex: String): String = hex.toLong(16)
        .toInt()
        .toChar()
        .toString()

    /**
     * Empty icon gives defaultIcon; otherwise it must be hexadecimal, e.g. "41" gives "A", or
     * toLong throws NumberFormatException.
     */
    fun resolveIcon(icon: String, defaultIcon: String): String {
        return if (!TextUtils.isEmpty(icon)) {
            hexToChar(icon)
        } else defaultIcon
    }

}
