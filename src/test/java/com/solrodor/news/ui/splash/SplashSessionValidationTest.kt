/*
 * Signs up and verifies an account against the service that SsoTestSupport provides, then
 * invalidates the access token outside the app. It then runs SplashViewModel's startup completable
 * and checks that the account is signed out and that the notice centre shows the expired-token
 * message. In PAUSED looper mode, posted main-thread work runs only when the looper is idled, so
 * the test idles before it looks for the dialog fragment. tearDown stops the SSO support and then
 * the fixture.
 */
package com.solrodor.news.ui.splash

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.sso.R
import app.sso.SsoAccount
import app.sso.SsoStrings
import app.sso.SsoTestSupport
import com.jaltevio.database.TacosListDataStore
import com.jaltevio.database.dbhelper.OnboardingHelper
import com.jaltevio.database.dbhelper.TacoHelper
import com.jaltevio.notifications.AirshipService
import com.loginradius.androidsdk.api.AuthenticationAPI
import com.loginradius.androidsdk.resource.LoginUtil
import com.solrodor.library.ContentSyncFixture
import com.solrodor.library.utils.CommonPrefs
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.utils.TacoNotificationSync
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import jaltevio.sso.notice.NoticeCentreDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SplashSessionValidationTest {

    /**
     * The fixture is built with the test instance, ahead of the SSO support started inside the
     * test.
     */
    private val fixture = ContentSyncFixture()

    @After
    fun tearDown() {
        SsoTestSupport.stop()
        fixture.stop()
    }

    @Test
    fun anExpiredSessionIsSignedOutAtStartAndTheNoticeExplainsWhy() {
        SsoTestSupport.start()
        val app: Application = RuntimeEnvironment.getApplication()
        // A random address gives each run a new account to register.
        val email = "reader-${UUID.randomUUID()}@example.com"
        SsoTestSupport.registerAccount(email, "secret-pass")
        val account = SsoAccount.getInstance()
        // Verifies with the token mailed to the address; blockingFirst waits for the first result.
        account.verifyAccount(SsoTestSupport.mailedToken(email, "emailverification")).blockingFirst()
        // The session ends on the service side while the app is closed.
        AuthenticationAPI.invalidateToken(LoginUtil(app).accessToken)
        // With the first launch marked done, the preferences describe a later start of the app.
        val prefs = CommonPrefs(app).apply { markFirstLaunchDone() }
        val sync = TacoNotificationSync(
            AirshipService.AirshipServiceImpl(Schedulers.trampoline()),
            TacosListDataStore(fixture.graph.get(OnboardingHelper::class.java), fixture.graph.get(TacoHelper::class.java))
        )
        // The setup completable succeeds at once. A TestScheduler runs nothing until it is
        // advanced, so nothing scheduled on it runs here.
        val splash = SplashViewModel(Completable.complete(), prefs, account, sync,
            object : AppComponent.StartupListener { override fun onStartup() {} },
            Schedulers.trampoline(), TestScheduler())

        // blockingAwait rethrows any error, so a failing startup fails the test here.
        splash.createSplashCompletable().blockingAwait()

        assertFalse(account.isLoggedIn)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Showing the notice centre commits a fragment transaction, and idling the paused looper
        // runs it so the tag lookup can find the dialog.
        account.showNoticeCentre(host, host.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        // The cast fails if another fragment holds the tag.
        val dialog = host.supportFragmentManager.findFragmentByTag("SsoNoticeCentreDialogFragment") as NoticeCentreDialog
        val text = dialog.requireView().findViewById<TextView>(R.id.sso_notice_centre_main_text).text.toString()
        assertEquals(app.getString(SsoStrings.trinity_mirror_error_expired_token), text)
    }
}
