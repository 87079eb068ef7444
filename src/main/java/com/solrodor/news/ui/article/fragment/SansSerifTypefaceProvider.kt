/*
 * Supplies the platform sans-serif font families, created by family name, with regular, medium and
 * bold styles for article text.
 */
package com.solrodor.news.ui.article.fragment

import android.content.Context
import android.graphics.Typeface

class SansSerifTypefaceProvider(private val context: Context) : TypefaceProvider {

    override fun getRegularTypeface(): Typeface {
        return Typeface.create("sans-serif", Typeface.NORMAL)
    }

    fun getMediumTypeface(): Typeface {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL)
    }

    override fun getBoldTypeface(): Typeface {
        return Typeface.create("sans-serif", Typeface.BOLD)
    }
}
