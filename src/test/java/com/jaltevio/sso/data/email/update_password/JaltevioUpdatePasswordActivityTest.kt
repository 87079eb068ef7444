/*
 * Tests the screen that sets a new password from a reset link. setUp registers a verified account
 * with "old-password", asks AuthenticationAPI to mail a reset, and takes the token from that mail
 * with SsoTestSupport.mailedToken. reset opens the activity through createIntent with the token,
 * fills the password and confirmation fields, submits and drains the looper. signInWorks tries a
 * login and tells whether onSuccess ran, so the tests can see which password the account accepts
 * afterwards.
 */
package com.jaltevio.sso.data.email.update_password

import android.os.Looper
import android.widget.Button
import app.sso.IdResources
import app.sso.SsoStrings
import app.sso.SsoTestSupport
import com.google.android.material.textfield.TextInputLayout
import com.loginradius.androidsdk.api.AuthenticationAPI
import com.loginradius.androidsdk.handler.AsyncHandler
import com.loginradius.androidsdk.resource.QueryParams
import com.loginradius.androidsdk.response.login.LoginData
import com.loginradius.androidsdk.response.password.ForgotPasswordResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class JaltevioUpdatePasswordActivityTest {
    private val email = "reader-${UUID.randomUUID()}@example.com"
    private lateinit var token: String

    @Before
    fun setUp() {
        SsoTestSupport.start()
        SsoTestSupport.registerVerifiedAccount(email, "old-password")
        val params = QueryParams()
        params.email = email
        AuthenticationAPI().forgotPasswordByEmail(params, object : AsyncHandler<ForgotPasswordResponse> {
            override fun onSuccess(data: ForgotPasswordResponse) {}
            // A failed request throws from setUp, so no test runs without a token.
            override fun onFailure(error: Throwable, errorcode: String) = throw AssertionError(error.message)
        })
        // This must come after forgotPasswordByEmail, because the token is read from the mail that
        // call sends.
        token = SsoTestSupport.mailedToken(email, "reset")
    }

    @After
    fun tearDown() {
        SsoTestSupport.stop()
    }

    private fun reset(password: String, confirm: String): android.app.Activity {
        val context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(
            JaltevioUpdatePasswordActivity::class.java,
            JaltevioUpdatePasswordActivity.createIntent(context, token)
        ).setup().get()
        activity.findViewById<TextInputLayout>(IdResources.trinity_mirror_update_password_password).editText!!.setText(password)
        activity.findViewById<TextInputLayout>(IdResources.trinity_mirror_update_password_confirm).editText!!.setText(confirm)
        activity.findViewById<Button>(IdResources.trinity_mirror_update_password_reset_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun signInWorks(password: String): Boolean {
        // signedIn is read straight after login returns, with no idle in between. It is true only
        // if onSuccess runs before login returns; a callback that arrives later is read as false.
        var signedIn = false
        AuthenticationAPI().login(RuntimeEnvironment.getApplication(), QueryParams().also { it.email = email; it.password = password },
            object : AsyncHandler<LoginData> {
                override fun onSuccess(data: LoginData) { signedIn = true }
                override fun onFailure(error: Throwable, errorcode: String) {}
            })
        return signedIn
    }

    @Test
    fun resetLinkSetsTheNewPassword() {
        val activity = reset("new-password", "new-password")

        assertTrue(SsoTestSupport.texts(activity.window.decorView)
            .contains(activity.getString(SsoStrings.trinity_mirror_update_password_success_title)))
        // A successful login with the new password proves the reset reached the account, beyond
        // the success title on screen.
        assertTrue(signInWorks("new-password"))
    }

    @Test
    fun differentConfirmationIsRejectedOnTheForm() {
        val activity = reset("new-password", "other-password")

        val confirm = activity.findViewById<TextInputLayout>(IdResources.trinity_mirror_update_password_confirm)
        assertEquals(activity.getString(SsoStrings.trinity_mirror_error_not_maching_value), confirm.error)
        // The old password still works, which shows the mismatched form changed nothing on the
        // account.
        assertTrue(signInWorks("old-password"))
    }
}
