/*
 * Gives two ways to read a color: one from a color resource through ContextCompat, and one from a
 * theme attribute through a styled-attributes lookup.
 */
@file:JvmName("ColorExtKt")

package com.jaltevio.sharedui.ext

import android.content.Context
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.use

@ColorInt
fun Context.resolveColor(@ColorRes colorResId: Int) = ContextCompat.getColor(this, colorResId)

@ColorInt
fun Context.resolveAttrColor(@AttrRes attrResId: Int) = readColorAttr(attrResId)

@ColorInt
fun Context.readColorAttr(@AttrRes attrResId: Int): Int = this.obtainStyledAttributes(null, intArrayOf(attrResId))
    .use {
        // Index 0 is the single requested attribute; the fixed fallback is returned when it holds
        // no color.
        it.getColor(0, 0xFFFF00FF.toInt())
    }
