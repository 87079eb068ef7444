/*
 * Builds the one Completable that the splash screen waits on. App setup runs first; on a first
 * launch a config request and then a notification sync follow; account validation runs last. The
 * first-launch flag is cleared only after the whole chain completes, so a run that fails or times
 * out repeats the first-launch steps next time. Startup analytics fire on subscription, the work
 * is subscribed on the IO scheduler, and the chain errors if it is not done within the timeout.
 */
package com.solrodor.news.ui.splash

import androidx.lifecycle.ViewModel
import app.sso.SsoAccount
import com.solrodor.library.data.network.UpdateManager
import com.solrodor.library.utils.CommonPrefs
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.utils.TacoNotificationSync
import io.reactivex.Completable
import io.reactivex.Scheduler
import java.util.concurrent.TimeUnit

class SplashViewModel(
        private val appSetupCompletable: Completable,
        private val userPrefs: CommonPrefs,
        private val account: SsoAccount,
        private val notificationsSubscriber: TacoNotificationSync,
        private val splashAnalytics: AppComponent.StartupListener,
        private val ioScheduler: Scheduler,
        private val timingScheduler: Scheduler
) : ViewModel() {

    companion object {
        /**
         * Used by timeout with the timing scheduler; once 25 seconds pass, the chain ends with a
         * timeout error instead of completing.
         */
        private const val SPLASH_TIMEOUT = 25L // Seconds
    }

    /**
     * isFirstLaunch is read when createSplashCompletable builds the chain, not when it is
     * subscribed.
     */
    private fun requestConfigAndSubscribe(): Completable {
        return if (userPrefs.isFirstLaunch) {
            requestConfig()
                .andThen(subscribeToNotifications())
        } else Completable.complete()
    }

    private fun requestConfig() = UpdateManager.INSTANCE.getConfigRequestCompletable()

    /**
     * fromAction defers the sync until subscription, so it runs only after the config request
     * completes.
     */
    private fun subscribeToNotifications() = Completable.fromAction { notificationsSubscriber.syncNotifications() }

    /**
     * Each step starts only after the previous one completes, and any error skips the rest,
     * including clearing the first-launch flag.
     */
    fun createSplashCompletable(): Completable = appSetupCompletable
        .andThen(requestConfigAndSubscribe())
        .andThen(account.validate())
        .doOnComplete {
            if (userPrefs.isFirstLaunch) {
                userPrefs.markFirstLaunchDone()
            }
        }
        .doOnSubscribe { splashAnalytics.onStartup() }
        .timeout(SPLASH_TIMEOUT, TimeUnit.SECONDS, timingScheduler)
        .subscribeOn(ioScheduler)
}
