package app.sso

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.sso.core.UserEvent
import com.loginradius.androidsdk.api.AuthenticationAPI
import com.loginradius.androidsdk.resource.LoginUtil
import jaltevio.sso.notice.NoticeCentreDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class DefaultSsoAccountTest {
    /**
     * A fresh address per test instance, so registration never meets an earlier account and
     * mailedToken finds only this test's mail.
     */
    private val email = "reader-${UUID.randomUUID()}@example.com"
    /**
     * A getter, so it reads the application of the running test rather than one captured at
     * construction.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        SsoTestSupport.start()
        SsoTestSupport.registerAccount(email, "secret-pass")
        SsoAccount.getInstance().verifyAccount(SsoTestSupport.mailedToken(email, "emailverification")).blockingFirst()
    }

    @After
    fun tearDown() {
        SsoTestSupport.stop()
    }

    @Test
    fun signOutForgetsTheUserAndEndsTheSession() {
        val account = SsoAccount.getInstance()
        // Read before sign-out, so the old token can be tried afterwards.
        val token = LoginUtil(context).accessToken
        // Subscribed before sign-out so the event it emits is caught.
        val events = account.ssoEvents.test()

        account.clearUsersData2(context)

        assertFalse(account.isLoggedIn)
        assertFalse(LoginUtil(context).isLogin())
        // single() also fails unless exactly one event was emitted.
        assertTrue(events.values().single() is UserEvent.ShortUserEvent)
        val profile = ServiceLocator.synchronizedProfileService.fetchAccount(token).blockingGet()
        assertEquals(-41, profile.ssoError!!.errorType)
    }

    @Test
    fun expiredSessionAtStartSignsOutAndLeavesANotice() {
        val account = SsoAccount.getInstance()
        AuthenticationAPI.invalidateToken(LoginUtil(context).accessToken)

        account.validate().blockingAwait()

        assertFalse(account.isLoggedIn)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        account.showNoticeCentre(host, host.supportFragmentManager)
        // Under the paused looper, the dialog's fragment transaction and view creation run only
        // here.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = host.supportFragmentManager.findFragmentByTag("SsoNoticeCentreDialogFragment") as NoticeCentreDialog
        val text = dialog.requireView().findViewById<TextView>(R.id.sso_notice_centre_main_text).text.toString()
        assertEquals(context.getString(SsoStrings.trinity_mirror_error_expired_token), text)
    }

    @Test
    fun validSessionAtStartKeepsTheUser() {
        val account = SsoAccount.getInstance()

        account.validate().blockingAwait()

        assertTrue(account.isLoggedIn)
        assertEquals(email, account.userInfo.blockingFirst().value!!.email)
    }
}
