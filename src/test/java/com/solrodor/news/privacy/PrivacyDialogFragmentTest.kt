/*
 * Shows PrivacyDialogFragment on an empty host activity and checks it end to end: it cannot be
 * cancelled, each footer label carries one clickable span that starts TermsPolicyActivity with the
 * matching TermsPolicyType, and each button reports its answer and dismisses the dialog. Answers
 * go into a list, so the last check proves Manage and Accept were each reported once and in the
 * order tapped. The main looper is idled after each show and click so transactions and clicks take
 * effect before the checks.
 */
package com.solrodor.news.privacy

import android.app.Application
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.jaltevio.corkbeo.R
import com.solrodor.news.ui.terms_policy.TermsPolicyActivity
import com.solrodor.news.ui.terms_policy.TermsPolicyType
import com.solrodor.news.utils.test.EmptyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrivacyDialogFragmentTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Callback answers in call order; a repeated report would show up as an extra entry.
     */
    private val answers = mutableListOf<String>()

    private val callback = object : PrivacyDialogFragment.Callback {
        override fun onAccept() { answers += "accept" }
        override fun onManage() { answers += "manage" }
    }

    @Test
    fun theConsentDialogLinksTermsAndPrivacyAndReportsEachAnswerOnce() {
        val host = Robolectric.buildActivity(EmptyActivity::class.java).setup().get()
        // The callback is set on the returned fragment before idling adds it to the host.
        val dialog = PrivacyDialogFragment.showDialog(host.supportFragmentManager).apply { setCallback(callback) }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isCancelable)

        val footer = dialog.requireDialog().findViewById<TextView>(R.id.privacy_dialog_footer)
        val text = footer.text as Spanned
        val expectedTypes = mapOf(
                app.getString(R.string.privacy_alert_footer_terms_conditions) to TermsPolicyType.TERMS_AND_CONDITIONS,
                app.getString(R.string.privacy_privacy_policy) to TermsPolicyType.PRIVACY_POLICY)
        for ((label, type) in expectedTypes) {
            // Finds each label in the footer's plain text and asks for clickable spans over
            // exactly that range; single() fails if the label has none or more than one.
            val start = text.toString().indexOf(label)
            text.getSpans(start, start + label.length, ClickableSpan::class.java).single().onClick(footer)
            // getNextStartedActivity removes the intent it returns, so each loop pass reads only
            // the activity its own click started.
            val opened = shadowOf(app).nextStartedActivity
            assertEquals(label, TermsPolicyActivity::class.java.name, opened.component!!.className)
            // The type travels as its ordinal under args_type; the -1 default makes a missing
            // extra fail instead of matching.
            assertEquals(label, type.ordinal, opened.getIntExtra("args_type", -1))
        }

        dialog.requireDialog().findViewById<TextView>(R.id.privacy_manage_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("manage"), answers)
        // isAdded false shows that Manage also dismissed the dialog.
        assertFalse(dialog.isAdded)

        // A second dialog gets the same callback, so answers accumulate across both dialogs.
        val second = PrivacyDialogFragment.showDialog(host.supportFragmentManager).apply { setCallback(callback) }
        shadowOf(Looper.getMainLooper()).idle()
        second.requireDialog().findViewById<TextView>(R.id.privacy_accept_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("manage", "accept"), answers)
        assertFalse(second.isAdded)
    }
}
