/*
 * Tests the sign-in dialog that SsoAccount.showSsoDialog adds to a bare AppCompatActivity host.
 * askForSignIn shows the dialog for an origin, drains the looper so the fragment transaction
 * commits, and looks the dialog up by the "LoginDialogFragment" tag. The tests check the title
 * chosen for each origin, that the sign-in button starts LoginOrRegisterActivity, and that the
 * Google button records the analytics event "card 0" when the config server cannot be reached.
 */
package com.jaltevio.sso.ui.login

import android.content.ContextWrapper
import android.content.res.Resources
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.feature.sso.R
import app.sso.SsoAccount
import app.sso.SsoModule
import app.sso.SsoTestSupport
import app.sso.core.UserEvent.EventOrigin
import com.google.android.material.button.MaterialButton
import com.jaltevio.sso.data.email.LoginOrRegisterActivity
import org.junit.Assert.assertEquals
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

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class LoginDialogFragmentTest {

    @Before
    fun setUp() {
        SsoTestSupport.start()
    }

    @After
    fun tearDown() {
        SsoTestSupport.stop()
    }

    private fun askForSignIn(origin: EventOrigin): Pair<AppCompatActivity, LoginDialogFragment> {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        SsoAccount.getInstance().showSsoDialog(origin, host.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        // The cast to a non-null LoginDialogFragment throws if no fragment is under that tag, so a
        // missing dialog fails here.
        return host to host.supportFragmentManager.findFragmentByTag("LoginDialogFragment") as LoginDialogFragment
    }

    @Test
    fun bookmarkSignInDialogOpensTheSignInScreen() {
        val (_, dialog) = askForSignIn(EventOrigin.Bookmarks)
        val view = dialog.requireView()
        assertEquals(view.context.getString(R.string.login_dialog_title_bookmarks),
            view.findViewById<TextView>(R.id.login_dialog_title).text.toString())

        view.findViewById<MaterialButton>(R.id.login_dialog_signin_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginOrRegisterActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun googleSignInWhileTheSignInServerCannotBeReachedReportsTheError() {
        // The sign-in config server is looked for on a port nothing listens on.
        val closedPort = java.net.ServerSocket(0).use { it.localPort }
        val base = SsoModule.config.context
        // Only lr_config_url is overridden; every other string id is read from the base context's
        // resources.
        val offline = object : Resources(base.assets, base.resources.displayMetrics, base.resources.configuration) {
            override fun getString(id: Int): String =
                if (id == R.string.lr_config_url) "http://127.0.0.1:$closedPort/" else base.resources.getString(id)
        }
        // copy keeps every other config field, including the ssoAnalytics instance read at the end
        // of this test.
        SsoModule.config = SsoModule.config.copy(context = object : ContextWrapper(base) { override fun getResources() = offline })
        val (_, dialog) = askForSignIn(EventOrigin.Bookmarks)

        dialog.requireView().findViewById<MaterialButton>(R.id.login_dialog_google_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The exact one-element list shows that this event is the only one recorded.
        assertEquals(listOf("card 0"), (SsoModule.config.ssoAnalytics as SsoTestSupport.RecordingAnalytics).events)
    }

    @Test
    fun originWithoutOwnTitleGetsTheGeneralTitle() {
        // Deeplink has no title of its own, so the dialog falls back to the my-account title.
        val (_, dialog) = askForSignIn(EventOrigin.Deeplink)

        assertEquals(dialog.getString(R.string.login_dialog_title_my_account),
            dialog.requireView().findViewById<TextView>(R.id.login_dialog_title).text.toString())
    }
}
