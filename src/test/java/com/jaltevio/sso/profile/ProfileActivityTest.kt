/*
 * Checks that the profile screen shows the signed-in user's first name, last name and email. setUp
 * registers the account with the names and then verifies it through SsoAccount.verifyAccount with
 * the mailed token. It blocks on the first emission, so the user is stored before the activity is
 * built.
 */
package com.jaltevio.sso.profile

import android.os.Looper
import app.sso.SsoAccount
import app.sso.SsoTestSupport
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
class ProfileActivityTest {
    private val email = "reader-${UUID.randomUUID()}@example.com"

    @Before
    fun setUp() {
        SsoTestSupport.start()
        SsoTestSupport.registerAccount(email, "secret-pass", firstName = "Grace", lastName = "Hopper")
        // Signed in from the verification link, which stores the account's user.
        SsoAccount.getInstance().verifyAccount(SsoTestSupport.mailedToken(email, "emailverification")).blockingFirst()
    }

    @After
    fun tearDown() {
        SsoTestSupport.stop()
    }

    @Test
    fun showsTheSignedInUser() {
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val texts = SsoTestSupport.texts(activity.window.decorView)
        // texts.toString() is the failure message, so a failing run shows what the screen did
        // display. containsAll ignores order and any extra texts.
        assertTrue(texts.toString(), texts.containsAll(listOf("Grace", "Hopper", email)))
    }
}
