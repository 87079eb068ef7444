/*
 * Turns each label found in the TextView's current text into a click target that runs its paired
 * action. The text must already be set before the call.
 */
package com.jaltevio.sharedui.ext

import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

fun TextView.setTextLinks(vararg links: Pair<String, () -> Unit>) {
    // Spans are laid onto a copy of the existing text. Labels must match that text exactly.
    val spannableString = SpannableString(this.text)
    for (link in links) {
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                val selection = (view as TextView).text as Spannable
                // Moving the selection to 0 clears the highlight left on the clicked link before
                // the action runs.
                Selection.setSelection(selection, 0)
                view.invalidate()
                link.second()
            }
        }

        // Only the first occurrence of each label gets a span; labels not found are skipped.
        val startIndexOfLink = this.text.toString().indexOf(link.first)
        if (startIndexOfLink < 0) continue
        spannableString.setSpan(
            clickableSpan,
            startIndexOfLink,
            startIndexOfLink + link.first.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
    }
    this.movementMethod = LinkMovementMethod.getInstance()
    // SPANNABLE buffer keeps the text a Spannable, which the cast in onClick depends on.
    this.setText(spannableString, TextView.BufferType.SPANNABLE)
}
