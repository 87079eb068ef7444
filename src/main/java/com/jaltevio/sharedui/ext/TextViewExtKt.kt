/*
 * Makes the first occurrence of a substring clickable inside a TextView's new text. It can style
 * that part bold and in a color, which defaults to colorPrimaryVariant. The click span comes from
 * buildClickableSpan, which passes its arguments to createClickableSpan in a different order. If
 * the substring is missing, the view is left untouched.
 */
package com.jaltevio.sharedui.ext

import android.graphics.Typeface
import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.jaltevio.sharedui.R

fun TextView.setClickableText(
    textToSpan: String,
    clickableText: String,
    clickAction: () -> Unit,
    isBold: Boolean = true,
    color: Int = context.resolveColor(R.color.colorPrimaryVariant),
) {
    // Only the first match is used; for "Read terms here" and "terms", start is 5 and end is 10.
    val startIndex = textToSpan.indexOf(clickableText)
    val endIndex = textToSpan.indexOf(clickableText) + clickableText.length
    // A missing substring gives start -1 and fails the check. Neither the text nor the movement
    // method is then changed.
    if (startIndex >= 0 && endIndex <= textToSpan.length) {
        // Without LinkMovementMethod the span draws but never receives clicks.
        movementMethod = LinkMovementMethod.getInstance()
        val newSpan = Spannable.Factory.getInstance().newSpannable(textToSpan)
        newSpan.setSpan(
            buildClickableSpan(clickAction, isBold, color),
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        text = newSpan
    }
}

private fun createClickableSpan(clickAction: () -> Unit, color: Int, isBold: Boolean): ClickableSpan {
    return object : ClickableSpan() {
        override fun onClick(widget: View) {
            clickAction()
        }

        /**
         * Removes the default link underline and applies the given color instead of the link
         * color.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
            ds.color = color
            if (isBold) ds.typeface = Typeface.DEFAULT_BOLD
        }
    }
}

private fun buildClickableSpan(
    clickAction: () -> Unit,
    isBold: Boolean,
    color: Int,
) = createClickableSpan(clickAction, color, isBold)
