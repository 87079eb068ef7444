/*
 * Tests the reset-password request flow and the screens that follow it. requestReset starts the
 * form through JaltevioForgotPasswordActivity.start from a plain host activity, captures the
 * started intent and builds the real activity from it. It then types an address, presses reset and
 * drains the looper. A known address leads to the success screen, a reset mail and a "forgot
 * success" event. An unknown address leads to the error screen and a "forgot error -21" event. The
 * third test holds the main-thread answer in a TestScheduler across a recreate, to check that it
 * reaches the new instance.
 */
package com.jaltevio.sso.data.email.forgotpassword

import android.app.Activity
import android.os.Looper
import app.sso.IdResources
import app.sso.SsoTestSupport
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.sso.ui.SocialButton
import com.loginradius.androidsdk.api.AuthenticationAPI
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.TestScheduler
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
class JaltevioForgotPasswordActivityTest {
    private lateinit var analytics: SsoTestSupport.RecordingAnalytics
    private val email = "reader-${UUID.randomUUID()}@example.com"

    @Before
    fun setUp() {
        analytics = SsoTestSupport.start()
        SsoTestSupport.registerVerifiedAccount(email, "secret-pass")
    }

    @After
    fun tearDown() {
        SsoTestSupport.stop()
    }

    private fun requestReset(address: String): Activity {
        // Opened the way the sign-in screen's "forgot" button opens it, with no email filled in.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        JaltevioForgotPasswordActivity.start(host, null)
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(JaltevioForgotPasswordActivity::class.java, intent).setup().get()
        activity.findViewById<TextInputLayout>(IdResources.ev_trinity_mirror_forgot_email).editText!!.setText(address)
        activity.findViewById<SocialButton>(IdResources.bt_trinity_mirror_forget_reset).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun knownEmailGetsResetMailAndSuccessScreen() {
        val activity = requestReset(email)

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(JaltevioForgotPasswordSuccessActivity::class.java.name, next.component!!.className)
        // Any mail to this address whose link has the reset type counts.
        assertTrue(AuthenticationAPI.sentMails().any { it.to == email && it.link.contains("vtype=reset") })
        assertTrue(analytics.events.contains("forgot success"))
        // The success screen opens, and Done closes it.
        val success = Robolectric.buildActivity(JaltevioForgotPasswordSuccessActivity::class.java, next).setup().get()
        // The list is compared for equality, so an extra visible text or a change in order fails
        // the test.
        assertEquals(listOf("We have sent you an email to reset your password.", "Done"), SsoTestSupport.texts(success.window.decorView))
        success.findViewById<SocialButton>(IdResources.bt_trinity_mirror_forget_success_done).performClick()
        // No idle runs before this check, so the Done click handler must call finish directly
        // rather than in a posted task.
        assertTrue(success.isFinishing)
    }

    @Test
    fun unknownEmailOpensTheErrorScreen() {
        val activity = requestReset("nobody-${UUID.randomUUID()}@example.com")

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(JaltevioForgotPasswordErrorActivity::class.java.name, next.component!!.className)
        assertTrue(analytics.events.contains("forgot error -21"))
        // The error screen opens, and Try again goes back to the form.
        val error = Robolectric.buildActivity(JaltevioForgotPasswordErrorActivity::class.java, next).setup().get()
        assertEquals(listOf("We could not find an account for this email.", "Try again"), SsoTestSupport.texts(error.window.decorView))
        error.findViewById<SocialButton>(IdResources.bt_trinity_mirror_forget_error_retry).performClick()
        assertTrue(error.isFinishing)
    }

    @Test
    fun resetAnsweredAfterRotationFinishesTheNewScreen() {
        // The answer is held back until the screen has been rotated.
        val ui = TestScheduler()
        // Everything observed on the main-thread scheduler now waits in the TestScheduler until
        // triggerActions runs, so the reset answer cannot arrive early.
        RxAndroidPlugins.setMainThreadSchedulerHandler { ui }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        JaltevioForgotPasswordActivity.start(host, null)
        val controller = Robolectric.buildActivity(JaltevioForgotPasswordActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        controller.get().findViewById<TextInputLayout>(IdResources.ev_trinity_mirror_forgot_email).editText!!.setText(email)
        controller.get().findViewById<SocialButton>(IdResources.bt_trinity_mirror_forget_reset).performClick()
        // recreate destroys the instance that sent the request and builds a new one while the
        // answer is still held.
        controller.recreate()
        // This releases the held answer after the rotation. The idle that follows runs anything
        // that answer posts to the main looper.
        ui.triggerActions()
        shadowOf(Looper.getMainLooper()).idle()

        // controller.get() now returns the recreated instance, so the checks show that the answer
        // was applied to it and not to the destroyed one.
        val activity = controller.get()
        // The ?. chain turns a missing started activity into a null that assertEquals reports,
        // instead of a NullPointerException.
        assertEquals(JaltevioForgotPasswordSuccessActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
        assertTrue(activity.isFinishing)
    }
}
