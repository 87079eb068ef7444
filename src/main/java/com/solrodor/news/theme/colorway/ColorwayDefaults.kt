/*
 * Supplies the fixed style, colour and attribute resource IDs of the default colorway through
 * ColorwayThemeSource.
 */
package com.solrodor.news.theme.colorway

import com.jaltevio.corkbeo.R

class ColorwayDefaults(private val name: String?) : ColorwayThemeSource {

    override fun getStyleRes(): Int {
        return R.style.ColorwayDefaultTheme
    }

    override fun getColorRes(): Int {
        return R.color.colorwayDefault
    }

    override fun getAttrRes(): Int {
        return R.attr.colorwayDefault
    }
}
