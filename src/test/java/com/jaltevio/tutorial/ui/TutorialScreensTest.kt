/*
 * Drives the tutorial activity under Robolectric as a signed-out and as a signed-in user. The
 * pager's Next button, the terms and privacy links and the sign-in and Skip buttons are clicked,
 * and the tests check the navigation destination, the started intents and whether the activity
 * finishes. After each click the test runs the main looper so that queued page changes and
 * navigation finish before the assertions.
 */
package com.jaltevio.tutorial.ui

import android.app.Application
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.viewpager2.widget.ViewPager2
import com.jaltevio.sso.data.api.session.SharedPrefsUserInfoStore
import com.jaltevio.sso.data.email.LoginOrRegisterActivity
import com.jaltevio.tutorial.R
import com.solrodor.news.TestMirrorApp
import com.solrodor.news.ui.terms_policy.TermsPolicyActivity
import f.f.k.social.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMirrorApp::class)
class TutorialScreensTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Runs every task queued on the main looper. Without it, page changes and navigation posted by
     * a click would not have happened yet when the next assertion runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aSignedOutUserPagesThroughToTheSignInChoices() {
        val host = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        idle()
        val pager = host.findViewById<ViewPager2>(R.id.viewPager)
        val next = host.findViewById<View>(R.id.btnTutorialNext)
        assertEquals(3, pager.adapter!!.itemCount)

        next.performClick(); idle()
        next.performClick(); idle()
        // Two clicks from page 0 reach index 2, the last of the three pages. A signed-out user
        // still sees Next there.
        assertEquals(2, pager.currentItem)
        assertEquals(View.VISIBLE, next.visibility)
        // On the last page, Next leaves the pager for the register screen.
        next.performClick(); idle()
        assertEquals(R.id.registerFragment, Navigation.findNavController(host, R.id.navHostFragmentTutorial).currentDestination!!.id)

        val terms = host.findViewById<TextView>(R.id.lblTutorialRegisterTerms)
        val text = terms.text as Spanned
        // Pairs each link label with the args_type the opened screen should receive: 0 for terms,
        // 1 for privacy. Each label must occur in the text, and single() requires exactly one
        // clickable span over it.
        for ((label, type) in listOf(app.getString(R.string.legal_highlight_terms) to 0, app.getString(R.string.legal_highlight_privacy) to 1)) {
            val start = text.toString().indexOf(label)
            text.getSpans(start, start + label.length, ClickableSpan::class.java).single().onClick(terms)
            // nextStartedActivity removes the intent it returns, so each pass of the loop reads
            // the intent started by its own click.
            val opened = shadowOf(host).nextStartedActivity
            // The label is the assertion message, so a failure names the link that failed.
            assertEquals(label, TermsPolicyActivity::class.java.name, opened.component!!.className)
            assertEquals(label, type, opened.getIntExtra("args_type", -1))
        }
        // Opening a legal link starts another screen without finishing the tutorial.
        assertFalse(host.isFinishing)

        host.findViewById<View>(R.id.btnTutorialRegisterGoogle).performClick(); idle()
        assertTrue(host.isFinishing)
        val signIn = shadowOf(host).nextStartedActivity
        assertEquals(LoginOrRegisterActivity::class.java.name, signIn.component!!.className)
        assertTrue(signIn.getBooleanExtra("GoogleSignIn", false))
    }

    @Test
    fun aSignedInUserHasNoNextOnTheLastPageAndSkipLeaves() {
        // Saving user info before the activity is built makes it start with a signed-in user.
        SharedPrefsUserInfoStore(app).saveUserInfo(UserInfo("uid-1", "Ann", "Reader", "ann@example.com", "", "ann", emptySet(), true))
        val host = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        idle()
        // Jumps straight to the last page without clicking Next.
        host.findViewById<ViewPager2>(R.id.viewPager).currentItem = 2
        idle()
        assertEquals(View.GONE, host.findViewById<View>(R.id.btnTutorialNext).visibility)

        host.findViewById<View>(R.id.btnTutorialSkip).performClick(); idle()
        assertTrue(host.isFinishing)
        // Skip finishes the activity and leaves the pager as the current destination; it does not
        // move to the register screen.
        assertEquals(R.id.pagerFragment, Navigation.findNavController(host, R.id.navHostFragmentTutorial).currentDestination!!.id)
    }
}
