/*
 * Declares the style, colour and attribute resource IDs that make up a colorway.
 */
package com.solrodor.news.theme.colorway

interface ColorwayThemeSource {
    fun getStyleRes(): Int

    fun getColorRes(): Int

    fun getAttrRes(): Int
}
