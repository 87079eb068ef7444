/*
 * Builds bullet spans for list items when Html.fromHtml is given this handler. An opening li
 * leaves a zero-length Bullet marker at the current end, and the closing li appends a blank line
 * and turns that marker into a BulletSpan. For example, "Intro" followed by <li>Tea</li> yields
 * "IntroTea\n\n" with a BulletSpan from 5 to 10.
 */
package com.solrodor.news.ui.article.fragment.paragraph

import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.style.BulletSpan

import org.xml.sax.XMLReader

class LiTagHandler : Html.TagHandler {
    /**
     * A marker type only, so getSpans finds the open item without confusing it with other spans.
     */
    class Bullet

    override fun handleTag(
        opening: Boolean,
        tag: String,
        output: Editable,
        xmlReader: XMLReader
    ) {

        if (tag == "li" && opening) output.setSpan(Bullet(), output.length, output.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        if (tag == "li" && !opening) {
            output.append("\n\n")
            // Hack to add a BulletSpan, but ensure that there is a margin between rows
            val bullet = output.getSpans(
                0,
                output.length,
                Bullet::class.java
            ).firstOrNull()

            if (bullet != null) {
                val spanStart = output.getSpanStart(bullet)
                output.removeSpan(bullet)

                if (spanStart != output.length) {
                    output.setSpan(BulletSpan(), spanStart, output.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }
}
