/*
 * Turns an HTML fragment into styled text for paragraph views. parseHtml builds the spans, and
 * BulletSpans then become CircleBulletSpans sized by the caller. One leading and one trailing
 * blank line are trimmed, and URLSpans are swapped for URLSpanBoldAndNoUnderline spans with the
 * same URL. A NumberFormatException anywhere in that chain is logged, and the unstyled source text
 * is returned instead.
 */
package com.solrodor.news.ui.article.fragment.paragraph

import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan
import android.text.style.URLSpan

import timber.log.Timber

object HtmlTextFormatter {

    /**
     * The new span keeps the old span's range but is set with flags 0.
     */
    private fun replaceSpan(spannable: Spannable, oldSpan: Any, newSpan: Any) {
        val start = spannable.getSpanStart(oldSpan)
        val end = spannable.getSpanEnd(oldSpan)
        spannable.removeSpan(oldSpan)
        spannable.setSpan(newSpan, start, end, 0)
    }

    private fun replaceBulletsWithMargin(spanned: Spanned, radius: Int, gap: Int): SpannableStringBuilder {
        val ssb = SpannableStringBuilder(spanned)
        val bulletSpans = ssb.getSpans(0, ssb.length, BulletSpan::class.java)

        for (span in bulletSpans) {
            val start = ssb.getSpanStart(span)
            val end = ssb.getSpanEnd(span)
            ssb.removeSpan(span)
            // Replace the default bullet with the custom circle bullet
            ssb.setSpan(CircleBulletSpan(radius, gap), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return ssb
    }

    private fun parseHtml(text: String): Spanned {
        // From API 24 the framework parser emits BulletSpans for list items itself; older versions
        // need LiTagHandler to produce them.
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(text, null, LiTagHandler())
        }
    }

    @JvmStatic
    fun format(text: String, bulletRadius: Int, bulletGap: Int): Spannable {
        return try {
            val spanned = parseHtml(text)
            // The bullet pass copies into a new builder, so the parsed Spanned itself is left as
            // it is.
            val withCleanBullets = replaceBulletsWithMargin(spanned as SpannableStringBuilder, bulletRadius, bulletGap)
            boldLinks(trimLineBreaks(withCleanBullets))
        } catch (e: NumberFormatException) {
            Timber.e(e, "Failed to format text: $text")
            SpannableString(text)
        }
    }

    private fun boldLinks(spannable: Spannable): Spannable {
        val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
        // The same instance is returned because the span swap changes the given text in place.
        if (spans.isEmpty()) return spannable
        for (span in spans) {
            val newSpan = URLSpanBoldAndNoUnderline(span.url)
            replaceSpan(spannable, span, newSpan)
        }
        return spannable
    }

    private fun trimLineBreaks(amended: SpannableStringBuilder): SpannableStringBuilder {
        var ssb = SpannableStringBuilder(amended)
        // Only one pair of newlines is removed at each end, so text starting with three newlines
        // keeps one. The trailing pair typically comes from LiTagHandler closing the last list
        // item.
        if (ssb.startsWith("\n\n")) {
            ssb = ssb.delete(0, 2)
        }
        if (ssb.endsWith("\n\n")) {
            ssb = ssb.delete(ssb.length - 2, ssb.length)
        }
        return ssb
    }
}
