/*
 * Exercises the email sign-in screen through SsoTestSupport. setUp starts the support and
 * registers a verified account under a random address, and tearDown stops it. signIn builds the
 * activity, fills the email and password fields, clicks the login button and drains the main
 * looper, because in PAUSED mode posted results wait until the looper is idled. The tests then
 * check either success, where the activity finishes with RESULT_OK and SsoAccount holds the
 * address, or failure, where the screen stays open, shows the mapped error text and records an
 * analytics event.
 */
package com.jaltevio.sso.data.email

import android.app.Activity
import android.os.Looper
import app.sso.SsoAccount
import app.sso.SsoStrings
import app.sso.SsoTestSupport
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.sso.R
import com.jaltevio.sso.ui.SocialButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class LoginEmailActivityTest {
    private lateinit var analytics: SsoTestSupport.RecordingAnalytics
    /**
     * A random UUID gives each test instance its own address, so accounts from earlier tests
     * cannot match it.
     */
    private val email = "reader-${UUID.randomUUID()}@example.com"

    @Before
    fun setUp() {
        analytics = SsoTestSupport.start()
        SsoTestSupport.registerVerifiedAccount(email, "right-password")
    }

    @After
    fun tearDown() {
        SsoTestSupport.stop()
    }

    private fun signIn(password: String): Activity {
        val activity = Robolectric.buildActivity(LoginEmailActivity::class.java).setup().get()
        activity.findViewById<TextInputLayout>(R.id.ev_trinity_mirror_login_email).editText!!.setText(email)
        activity.findViewById<TextInputLayout>(R.id.ev_trinity_mirror_login_password).editText!!.setText(password)
        activity.findViewById<SocialButton>(R.id.bt_trinity_mirror_login_email_login).performClick()
        // With the looper paused, nothing the click posts runs until this idle, so without it
        // every assertion would see the state from before the click.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun signsInWithEmailAndPassword() {
        val activity = signIn("right-password")

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val account = SsoAccount.getInstance()
        assertTrue(account.isLoggedIn)
        // blockingFirst takes the first value userInfo emits. Its value must be non-null here, or
        // the !! throws.
        assertEquals(email, account.userInfo.blockingFirst().value!!.email)
    }

    @Test
    fun wrongPasswordShowsTheMappedError() {
        val activity = signIn("wrong-password")

        assertFalse(activity.isFinishing)
        assertFalse(SsoAccount.getInstance().isLoggedIn)
        val message = activity.getString(SsoStrings.trinity_mirror_error_invalid_login_or_pass)
        assertTrue(SsoTestSupport.texts(activity.window.decorView).contains(message))
        // The exact event string is what the failure path records for this wrong password.
        assertTrue(analytics.events.contains("card -24"))
    }
}
