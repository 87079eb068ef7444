/*
 * Tests the email verification link screen, using the token that mailedToken reads for the account
 * setUp registered. openLink builds the activity through newIntent with a token, drains the looper
 * and returns the texts shown on the screen. A fresh token shows the verified title, stores a
 * verified user and leaves LoginUtil reporting a login. Opening the same token a second time shows
 * the already-used title.
 */
package com.jaltevio.sso.data.email.verification

import android.os.Looper
import app.sso.R
import app.sso.SsoAccount
import app.sso.SsoTestSupport
import com.loginradius.androidsdk.resource.LoginUtil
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
class JaltevioEmailVerificationActivityTest {
    private val email = "reader-${UUID.randomUUID()}@example.com"

    @Before
    fun setUp() {
        SsoTestSupport.start()
        SsoTestSupport.registerAccount(email, "secret-pass")
    }

    @After
    fun tearDown() {
        SsoTestSupport.stop()
    }

    private fun openLink(token: String): List<String> {
        val context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(
            JaltevioEmailVerificationActivity::class.java,
            JaltevioEmailVerificationActivity.newIntent(context, token)
        ).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return SsoTestSupport.texts(activity.window.decorView)
    }

    @Test
    fun verificationLinkVerifiesAndSignsIn() {
        val texts = openLink(SsoTestSupport.mailedToken(email, "emailverification"))

        val context = RuntimeEnvironment.getApplication()
        assertTrue(texts.contains(context.getString(R.string.trinity_mirror_verification_verified_title)))
        val user = SsoAccount.getInstance().userInfo.blockingFirst().value!!
        assertEquals(email, user.email)
        assertTrue(user.isVerified)
        // LoginUtil reads the SDK's own login state, which gives a second check apart from
        // SsoAccount.
        assertTrue(LoginUtil(context).isLogin())
    }

    @Test
    fun usedLinkShowsTheAlreadyUsedScreen() {
        val token = SsoTestSupport.mailedToken(email, "emailverification")
        // The first opening uses up the token; its screen texts are ignored.
        openLink(token)

        val texts = openLink(token)

        val context = RuntimeEnvironment.getApplication()
        assertTrue(texts.contains(context.getString(R.string.trinity_mirror_verification_already_used_link_title)))
    }
}
