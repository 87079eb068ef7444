/*
 * Follows the sign-in-or-register screen through email registration and on to the account-created
 * screen and its resend action. The test checks the provider list and presses register, then
 * captures the started-for-result intent and builds RegisterEmailActivity from that same intent.
 * It fills the form's four fields by position, submits, and passes the form's result back to the
 * first screen with receiveResult. That makes the first screen start AccountCreatedActivity with
 * the address and finish. Last, the test builds that screen from the captured intent and checks
 * that resend adds exactly one mail for the address.
 */
package com.jaltevio.sso.data.email

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import app.sso.IdResources
import app.sso.SsoTestSupport
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.sso.R
import com.loginradius.androidsdk.api.AuthenticationAPI
import org.junit.Assert.assertEquals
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
class LoginOrRegisterActivityTest {

    @Before
    fun setUp() {
        SsoTestSupport.start()
    }

    @After
    fun tearDown() {
        SsoTestSupport.stop()
    }

    @Test
    fun listsTheSiteProvidersAndAfterRegisteringOpensAccountCreated() {
        val activity = Robolectric.buildActivity(LoginOrRegisterActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val providers = activity.findViewById<ViewGroup>(R.id.trinity_mirror_login_or_register_social_providers)
        // childCount counts every child view in the container, so any extra view placed there
        // changes the number as well as any change in providers.
        assertEquals(2, providers.childCount)

        activity.findViewById<Button>(R.id.trinity_mirror_login_or_register_register_button).performClick()
        val registerIntent = shadowOf(activity).nextStartedActivityForResult
        // The request code is checked because receiveResult below routes the form's answer back
        // under this same request.
        assertEquals(2, registerIntent.requestCode)

        // The registration form, as the screen opened it.
        val form = Robolectric.buildActivity(RegisterEmailActivity::class.java, registerIntent.intent).setup().get()
        val email = "reader-${UUID.randomUUID()}@example.com"
        val container = form.findViewById<ViewGroup>(IdResources.ll_trinity_mirror_register_email_fields)
        // Rows are filled by index in the order first name, last name, email, password. Reordering
        // the rows in the layout would put the values into the wrong fields.
        listOf("Ann", "Reader", email, "secret-pass").forEachIndexed { index, value ->
            container.getChildAt(index).findViewById<TextInputLayout>(IdResources.trinity_mirror_input_layout).editText!!.setText(value)
        }
        form.findViewById<Button>(IdResources.bt_trinity_mirror_register_email_create).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Activities built on their own are not linked, so the form's result code and intent are
        // handed to the first screen here, as if it had called startActivityForResult itself.
        shadowOf(activity).receiveResult(registerIntent.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()

        val accountCreated = shadowOf(activity).nextStartedActivity
        assertEquals(AccountCreatedActivity::class.java.name, accountCreated.component!!.className)
        assertEquals(email, accountCreated.getStringExtra("email"))
        assertTrue(activity.isFinishing)

        // "Resend" on the account-created screen mails a new verification link.
        val created = Robolectric.buildActivity(AccountCreatedActivity::class.java, accountCreated).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Counting mails before the click makes the check work even though registration itself
        // already mailed a verification link to the address.
        val mailsBefore = AuthenticationAPI.sentMails().count { it.to == email }
        created.findViewById<Button>(R.id.trinity_mirror_account_created_resend_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(mailsBefore + 1, AuthenticationAPI.sentMails().count { it.to == email })
        // isShown is true only when the button and all its ancestors are visible, so this shows
        // the screen switched to its sent state.
        assertTrue(created.findViewById<Button>(R.id.trinity_mirror_account_created_sent_button).isShown)
    }
}
