package com.solrodor.news.ui.article.fragment.paragraph

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.URLSpan

/**
 * A link drawn in bold and without an underline. Taps are routed by ArticleLinkMovementMethod,
 * which reads the url like any URLSpan.
 */
class URLSpanBoldAndNoUnderline(url: String?) : URLSpan(url) {

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
        ds.typeface = Typeface.create(ds.typeface, Typeface.BOLD)
    }
}
