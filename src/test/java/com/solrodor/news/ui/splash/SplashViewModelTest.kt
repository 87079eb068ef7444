/*
 * Passes SplashViewModel a setup completable that fails and checks three results. The splash
 * completable must end with that same error, the first-launch flag in CommonPrefs must stay set,
 * and the startup listener must run exactly once. The notification sync is built from the
 * fixture's helpers, and a TestScheduler that is never advanced stands as the last scheduler.
 */
package com.solrodor.news.ui.splash

import android.app.Application
import app.sso.SsoAccount
import app.sso.SsoTestSupport
import com.jaltevio.database.TacosListDataStore
import com.jaltevio.database.dbhelper.OnboardingHelper
import com.jaltevio.database.dbhelper.TacoHelper
import com.jaltevio.notifications.AirshipService
import com.solrodor.library.ContentSyncFixture
import com.solrodor.library.utils.CommonPrefs
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.utils.TacoNotificationSync
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SplashViewModelTest {

    private val fixture = ContentSyncFixture()

    @After
    fun tearDown() {
        SsoTestSupport.stop()
        fixture.stop()
    }

    @Test
    fun failedAppSetupKeepsTheFirstLaunchFlag() {
        SsoTestSupport.start()
        val app: Application = RuntimeEnvironment.getApplication()
        val prefs = CommonPrefs(app)
        val tacoHelper = fixture.graph.get(TacoHelper::class.java)
        val sync = TacoNotificationSync(
            AirshipService.AirshipServiceImpl(Schedulers.trampoline()),
            TacosListDataStore(fixture.graph.get(OnboardingHelper::class.java), tacoHelper)
        )
        // Counts the startup listener's calls.
        var startups = 0
        val viewModel = SplashViewModel(
            Completable.error(IllegalStateException("setup failed")), prefs, SsoAccount.getInstance(), sync,
            object : AppComponent.StartupListener { override fun onStartup() { startups++ } },
            Schedulers.trampoline(), TestScheduler()
        )

        // blockingGet returns the error, or null on completion, instead of throwing it.
        val error = viewModel.createSplashCompletable().blockingGet()

        assertEquals("setup failed", error?.message)
        // The failed setup must not clear the first-launch flag.
        assertTrue(prefs.isFirstLaunch)
        // The listener runs once even though setup failed.
        assertEquals(1, startups)
    }
}
