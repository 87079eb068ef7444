/*
 * Tests the email registration form on its success path and on validation errors. fields collects
 * the TextInputLayout from each row of the fields container in order, and the tests destructure
 * the first four as first name, last name, email and password. On success, the form finishes with
 * RESULT_OK and returns the address under "registered_email_address"; the stored user is
 * unverified and a verification mail exists for the address. On failure, an empty first name and a
 * malformed email each show an error and the form stays open.
 */
package com.jaltevio.sso.data.email

import android.app.Activity
import android.view.ViewGroup
import android.widget.Button
import app.sso.IdResources
import app.sso.SsoAccount
import app.sso.SsoTestSupport
import com.google.android.material.textfield.TextInputLayout
import com.loginradius.androidsdk.api.AuthenticationAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
class RegisterEmailActivityTest {

    @Before
    fun setUp() {
        SsoTestSupport.start()
    }

    @After
    fun tearDown() {
        SsoTestSupport.stop()
    }

    private fun fields(activity: Activity): List<TextInputLayout> {
        val container = activity.findViewById<ViewGroup>(IdResources.ll_trinity_mirror_register_email_fields)
        // Every row of the container is mapped. Destructuring four values needs at least four
        // rows, because component4 on a shorter List throws IndexOutOfBoundsException.
        return (0 until container.childCount).map {
            container.getChildAt(it).findViewById<TextInputLayout>(IdResources.trinity_mirror_input_layout)
        }
    }

    @Test
    fun registersAnAccountThatWaitsForEmailVerification() {
        val controller = Robolectric.buildActivity(RegisterEmailActivity::class.java).setup()
        val activity = controller.get()
        val email = "reader-${UUID.randomUUID()}@example.com"
        val (name, lastName, emailField, password) = fields(activity)
        name.editText!!.setText("Ann")
        lastName.editText!!.setText("Reader")
        emailField.editText!!.setText(email)
        password.editText!!.setText("secret-pass")

        activity.findViewById<Button>(IdResources.bt_trinity_mirror_register_email_create).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(email, shadowOf(activity).resultIntent.getStringExtra("registered_email_address"))
        val stored = SsoAccount.getInstance().userInfo.blockingFirst()
        assertEquals(email, stored.value!!.email)
        // Registration stores the account unverified; it becomes verified only after its link is
        // opened, as JaltevioEmailVerificationActivityTest checks.
        assertFalse(stored.value!!.isVerified)
        // lastOrNull picks the newest matching mail, and the vtype filter skips mails of other
        // kinds sent to the same address.
        assertNotNull(AuthenticationAPI.sentMails().lastOrNull { it.to == email && it.link.contains("vtype=emailverification") })
    }

    @Test
    fun emptyRequiredFieldAndInvalidEmailShowTheirErrors() {
        val activity = Robolectric.buildActivity(RegisterEmailActivity::class.java).setup().get()
        val (name, lastName, emailField, password) = fields(activity)
        lastName.editText!!.setText("Reader")
        emailField.editText!!.setText("not-an-email")
        password.editText!!.setText("secret-pass")

        activity.findViewById<Button>(IdResources.bt_trinity_mirror_register_email_create).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertFalse(activity.isFinishing)
        // The empty first name must show exactly the not-empty message. The malformed email is
        // checked only for having some error.
        assertEquals(activity.getString(app.sso.SsoStrings.trinity_mirror_error_not_empty), name.error)
        assertNotNull(emailField.error)
        // Last name is filled in, so it gets no error; validation marks each field on its own
        // rather than the whole form.
        assertNull(lastName.error)
    }
}
