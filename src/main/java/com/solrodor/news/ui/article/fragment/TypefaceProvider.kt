/*
 * Declares the regular and bold typefaces that article text uses.
 */
package com.solrodor.news.ui.article.fragment

import android.graphics.Typeface

interface TypefaceProvider {

    fun getBoldTypeface(): Typeface?

    fun getRegularTypeface(): Typeface
}
