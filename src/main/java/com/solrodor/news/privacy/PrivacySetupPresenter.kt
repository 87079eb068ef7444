/*
 * Connects the setup screen to PrivacyModule. It fills the view's switches from stored consents
 * and writes each toggle straight to the module. Completing setup saves the consent version and
 * finishes the view. Tracking calls run on the io scheduler through runAsync and are disposed with
 * the presenter.
 */
package com.solrodor.news.privacy

import android.content.Context
import com.solrodor.news.analytics.AppComponent
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

class PrivacySetupPresenter(
    private val view: PrivacySetupView,
    private val privacyModule: PrivacyModule,
    private val navigation: PrivacyNavigation,
    private val analytics: AppComponent,
    private val uiScheduler: Scheduler,
    private val ioScheduler: Scheduler
) {

    private val privacyTracking get() = analytics.playbackListener()

    private val disposables = CompositeDisposable()

    /**
     * Errors are logged and then swallowed by the empty error handler, so tracking failures never
     * reach the caller; once disposed, CompositeDisposable disposes newly added work immediately.
     */
    private fun runAsync(action: () -> Unit) {
        disposables.add(Completable.fromAction { action() }
                .subscribeOn(ioScheduler)
            .doOnError(Timber::e)
            .subscribe({}, {}))
    }

    interface PrivacySetupView {
        fun setPersonalisedChecked(checked: Boolean)
        fun setNotificationsChecked(checked: Boolean)
        fun finish()
    }

    fun loadSettings() {
        // On first run or a newer version, both consents are switched on before being shown, and
        // notification observers receive true.
        if (privacyModule.needsUpdate()) {
            privacyModule.enableAll()
        }
        view.setPersonalisedChecked(privacyModule.isPersonalisationEnabled())
        view.setNotificationsChecked(privacyModule.isNotificationsEnabled())
    }

    fun dispose() = disposables.dispose()

    fun completeSetup() {
        privacyModule.saveVersion()
        view.finish()
    }

    fun onNotificationsToggled(enabled: Boolean) {
        privacyModule.setNotificationsEnabled(enabled)
        runAsync { privacyTracking.onPrivacyNotificationToggled() }
    }

    fun onPersonalisedToggled(enabled: Boolean) {
        privacyModule.setPersonalisationEnabled(enabled)
        runAsync { privacyTracking.onPrivacyPersonalisedToggled() }
    }

    fun onAdsPrivacyClicked(context: Context) {
        navigation.openAdsPrivacy(context)
        runAsync { privacyTracking.onPrivacyVideoAdsClicked() }
    }
}
