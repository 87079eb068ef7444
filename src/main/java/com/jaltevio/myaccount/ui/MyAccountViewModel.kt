/*
 * Backs an account screen. It exposes the version, the notification flag and user info for
 * display, forwards taps to a DevModeUnlocker, and records clicks through the analytics handler.
 * The notification toggle and every click handler go through subscribeAction, which runs the work
 * on the I/O scheduler. Those subscriptions are held in a CompositeDisposable that onCleared
 * disposes. The observe methods return streams without subscribing to them, so callers own those
 * subscriptions.
 */
package com.jaltevio.myaccount.ui

import androidx.lifecycle.ViewModel
import app.sso.SsoAccount
import app.sso.core.UserEvent
import f.f.k.social.UserInfo
import app.version.AppVersion
import app.version.FeatureFlagStore
import app.common.version.SsoErrorHandler
import com.jaltevio.shared.util.Maybe2
import com.jaltevio.shared.util.SchedulerProvider
import com.jaltevio.sso.data.api.SsoResult
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import timber.log.Timber

class MyAccountViewModel constructor(
    private val ssoAccount: SsoAccount,
    private val appVersion: AppVersion,
    private val notificationsWrapper: FeatureFlagStore,
    private val analytics: SsoErrorHandler,
    private val schedulerProvider: SchedulerProvider
) : ViewModel() {

    /**
     * It starts at true for debug builds. The tap count lives in this instance, so it starts over
     * with each new view model.
     */
    private val devModeUnlocker = DevModeUnlocker(appVersion.isDebug)
    private val disposables = CompositeDisposable()

    /**
     * Fire-and-forget: doOnError logs a failure and the empty error callback swallows it, so a
     * failing flag write or analytics call does not reach the caller. After onCleared, the
     * disposed container disposes any newly added subscription at once.
     */
    private fun subscribeAction(action: Action) {
        disposables.add(
            Completable.fromAction(action)
                .subscribeOn(schedulerProvider.io())
                .doOnError(Timber::e)
                .subscribe({ }, { })
        )
    }

    /**
     * The flag is written before tracking, so if setFlag throws, the toggle is not tracked.
     */
    private fun updateNotifications(isEnabled: Boolean) {
        notificationsWrapper.setFlag(isEnabled)
        analytics.trackNotificationsToggled()
    }

    private fun trackAccountDetails() {
        analytics.trackAccountDetails()
    }

    private fun trackHelpOpened() {
        analytics.trackHelpOpened()
    }

    private fun trackDeleteAccount() {
        analytics.trackDeleteAccount()
    }

    private fun trackSignOut() {
        analytics.trackSignOut()
    }

    private fun trackPasswordChange() {
        analytics.trackPasswordChange()
    }

    private fun trackContactUs() {
        analytics.trackContactUs()
    }

    private fun trackFeedback() {
        analytics.trackFeedback()
    }

    private fun trackAboutOpened() {
        analytics.trackAboutOpened()
    }

    private fun trackLicenses() {
        analytics.trackLicenses()
    }

    private fun trackDevTools() {
        analytics.trackDevTools()
    }

    private fun trackTapVersion() {
        analytics.trackTapVersion()
    }

    private fun toUserInfoResult(it: SsoResult<UserInfo>): Maybe2<UserInfo> =
        Maybe2.of(it.value)

    /**
     * A ShortUserEvent yields an empty Maybe2; every other event carries its userInfo.
     */
    private fun toSsoEventResult(it: UserEvent): Maybe2<UserInfo> =
        if (it is UserEvent.ShortUserEvent) Maybe2.empty() else Maybe2.of(it.userInfo)

    /**
     * This is called directly on the caller's thread, unlike the click handlers, so tap times are
     * taken when the taps happen.
     */
    fun registerDevModeTap() {
        devModeUnlocker.registerTap()
    }

    fun setNotificationsEnabled(isEnabled: Boolean) {
        subscribeAction { updateNotifications(isEnabled) }
    }

    fun onAccountDetailsClicked() {
        subscribeAction { trackAccountDetails() }
    }

    fun onHelpClicked() {
        subscribeAction { trackHelpOpened() }
    }

    fun onDeleteAccountClicked() {
        subscribeAction { trackDeleteAccount() }
    }

    fun onSignOutClicked() {
        subscribeAction { trackSignOut() }
    }

    fun onPasswordChangeClicked() {
        subscribeAction { trackPasswordChange() }
    }

    fun onContactUsClicked() {
        subscribeAction { trackContactUs() }
    }

    fun onFeedbackClicked() {
        subscribeAction { trackFeedback() }
    }

    fun onAboutClicked() {
        subscribeAction { trackAboutOpened() }
    }

    fun onLicensesClicked() {
        subscribeAction { trackLicenses() }
    }

    fun onDevToolsClicked() {
        subscribeAction { trackDevTools() }
    }

    fun onVersionTapped() {
        subscribeAction { trackTapVersion() }
    }

    /**
     * Only work started through subscribeAction is disposed here; streams returned by the observe
     * methods are not tracked.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    fun getAppVersion(): String {
        return appVersion.versionName
    }

    fun observeNotificationsEnabled(): Observable<Boolean> {
        return notificationsWrapper.observeFlag()
    }

    /**
     * Values from both sources are interleaved in arrival order, so the latest emission may come
     * from either one. For example, a user-info value followed by a ShortUserEvent leaves
     * subscribers with an empty Maybe2.
     */
    fun observeUserInfo(): Observable<Maybe2<UserInfo>> {
        return Observable.merge(
            ssoAccount.userInfo.map(::toUserInfoResult),
            ssoAccount.ssoEvents.map(::toSsoEventResult)
        )
    }

    fun getAppBuildNumber(): String {
        return appVersion.versionName
    }

    fun observeDevMode(): Observable<Boolean> {
        return devModeUnlocker.observeDevMode()
    }

    /**
     * This is a one-time synchronous read; observeNotificationsEnabled delivers later changes.
     */
    fun areNotificationsEnabled(): Boolean {
        return notificationsWrapper.isFlagSet()
    }
}
