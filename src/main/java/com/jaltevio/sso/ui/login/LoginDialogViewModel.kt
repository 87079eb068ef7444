/*
 * Runs the login dialog's sign-in flows against SsoAccount and publishes their outcomes as Success
 * or Error states on one stream. Google login first resolves the Google social provider, then
 * hands it to the account. The later activity result comes back through onGoogleSignInResult,
 * which stores the token, loads the profile and records the login. Errors are reported to
 * analytics before they are emitted, and the account's login callback is cleared on success and
 * when the view model is cleared.
 */
package com.jaltevio.sso.ui.login

import android.content.Intent
import androidx.lifecycle.ViewModel
import app.sso.SsoAccount
import app.sso.SsoModule
import app.sso.analytics.SsoAnalytics
import app.sso.core.RxTransformers
import app.sso.core.SsoError
import app.sso.core.UserEvent.EventOrigin
import f.f.k.social.LoginProvider
import f.f.k.social.LoginRadiusLoginProvider
import f.f.k.social.SocialProvider
import f.f.k.social.UserInfo
import com.jaltevio.sso.data.api.SocialProviderRepository
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.data.api.callback.UserInfoRefreshCallback
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class LoginDialogViewModel(
        private val account: SsoAccount,
        private val schedulerProvider: RxTransformers,
        private val analytics: SsoAnalytics
) : ViewModel() {

    /**
     * Success may still wrap a failed SsoResult when it comes from refreshUserInfo, so consumers
     * must check isSuccess.
     */
    sealed class State {
        data class Success(val userInfo: SsoResult<UserInfo>) : State()
        data class Error(val error: SsoError) : State()
    }

    private val disposables = CompositeDisposable()

    private fun <T> applySingleSchedulers() = schedulerProvider.singleTransformer<T>()
    private fun <T> applyObservableSchedulers() = schedulerProvider.observableTransformer<T>()

    /**
     * Every error is reported to analytics as a login error before the UI sees it.
     */
    private fun handleError(error: SsoError) {
        analytics.onLoginError(error.errorType)
        stateSubject.onNext(State.Error(error))
    }

    private fun handleSuccess(userInfo: SsoResult<UserInfo>, ssoEventOrigin: EventOrigin) {
        // The account records the login and drops its pending callback before Success is emitted.
        account.socialLogged(userInfo, ssoEventOrigin)
        account.clearLoginCallback()
        stateSubject.onNext(State.Success(userInfo))
    }

    /**
     * Emits only to current subscribers; nothing is buffered for later ones.
     */
    private val stateSubject: PublishSubject<State> = PublishSubject.create()

    val state: Observable<State>
        get() = stateSubject.compose(applyObservableSchedulers())

    fun loginWithProvider(loginCredentialsProvider: () -> LoginProvider) {
        // If the provider lookup completes empty, neither callback runs and no state is emitted.
        // Lookup errors are mapped by the configured errorMapper and reported through handleError.
        disposables.add(
                SocialProviderRepository.getProviderFor(SocialProvider.GoogleProvider)
                        .compose(schedulerProvider.maybeTransformer())
                        .subscribe({ p ->
                            account.loginWithSocialNetwork(p, loginCredentialsProvider())
                        }, { handleError(SsoModule.config.errorMapper.map(it)) })
        )
    }

    fun refreshUserInfo() {
        // Forwards whatever result arrives unchanged, without analytics or socialLogged. It stays
        // registered until clearLoginCallback runs in handleSuccess or onCleared.
        account.setSocialLoginCallback(object : UserInfoRefreshCallback {
            override fun onResult(userInfo: SsoResult<UserInfo>) {
                stateSubject.onNext(State.Success(userInfo))
            }
        })
    }

    fun onGoogleSignInResult(data: Intent?, ssoEventOrigin: EventOrigin, loginCredentialsProvider: () -> LoginProvider) {
        // A missing intent or extra yields an empty string, which is still stored and passed on.
        val accessToken = data?.getStringExtra("accesstoken") ?: ""
        // The token is stored before the profile load. The lambda must return a
        // LoginRadiusLoginProvider, or the cast throws ClassCastException.
        account.storeLoginToken(accessToken)
        (loginCredentialsProvider() as LoginRadiusLoginProvider).loadUserProfile(accessToken, object : UserInfoRefreshCallback {
            override fun onResult(userInfo: SsoResult<UserInfo>) {
                if (userInfo.isSuccess)
                    handleSuccess(userInfo, ssoEventOrigin)
                else
                    handleError(userInfo.ssoError!!)
            }
        })
    }

    override fun onCleared() {
        // Drops any callback left by refreshUserInfo and stops a pending provider lookup.
        account.clearLoginCallback()
        disposables.dispose()
    }
}
