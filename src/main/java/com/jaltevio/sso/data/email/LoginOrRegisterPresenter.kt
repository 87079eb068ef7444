/*
 * Runs a screen that lists social login networks and handles the results of login and registration
 * flows, reporting each outcome to the view and to analytics. Building the presenter starts
 * loading the networks at once, so the view must already be able to show loading. Rx subscriptions
 * share one CompositeDisposable that dispose() tears down; the access-token path uses a callback
 * that is not added there. onActivityResult routes by request and result code to the token,
 * registration or current-user handler.
 */
package com.jaltevio.sso.data.email

import android.app.Activity
import android.content.Intent
import app.sso.ServiceLocator
import app.sso.SsoAccount
import app.sso.SsoModule
import app.sso.analytics.SsoAnalytics
import app.sso.core.SsoError
import f.f.k.social.LoginRadiusLoginProvider
import f.f.k.social.LoginProvider
import f.f.k.social.SocialNetwork
import f.f.k.social.SocialProvider
import f.f.k.social.UserInfo
import com.jaltevio.sso.data.api.callback.UserInfoRefreshCallback
import com.jaltevio.sso.data.api.LoginErrorMapper
import com.jaltevio.sso.data.api.SsoResult
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable

internal class LoginOrRegisterPresenter(
    private val loginOrRegisterView: LoginOrRegisterView,
    private val account: SsoAccount,
    private val analytics: SsoAnalytics,
    private val errorMapper: LoginErrorMapper,
    private val loginCredentialsProvider: () -> LoginProvider
) {

    /**
     * Holds every subscription this class starts. Once dispose() has run, CompositeDisposable
     * disposes any subscription added later at once.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    init {
        loadSocialNetworks()
    }

    private fun loadSocialNetworks() {
        loginOrRegisterView.showLoading()
        disposables.add(
            ServiceLocator.observeProfiles()
                .compose(applySchedulers())
                .subscribe(
                    { result: SsoResult<List<SocialNetwork>> ->
                        onSocialNetworksLoaded(
                            this,
                            result
                        )
                    },
                    { throwable: Throwable ->
                        onSocialNetworksError(
                            this,
                            throwable
                        )
                    })
        )
    }

    /**
     * The presenter argument is always this from the subscription, so its fields are this
     * instance's own.
     */
    private fun onSocialNetworksLoaded(
        presenter: LoginOrRegisterPresenter,
        result: SsoResult<List<SocialNetwork>>
    ) {
        // Success with an empty list shows the empty state and still calls showContent, as a
        // non-empty list does. Failure shows the empty state and the error instead.
        when (result.isSuccess) {
            true -> {
                val socialNetworkList = result.value!!
                when (socialNetworkList.isEmpty()) {
                    true -> presenter.loginOrRegisterView.showEmptyState()
                    else -> for (socialNetwork in socialNetworkList) {
                        presenter.loginOrRegisterView.addSocialNetwork(socialNetwork)
                    }
                }
                presenter.loginOrRegisterView.hideLoading()
                presenter.loginOrRegisterView.showContent()
            }
            else -> {
                presenter.loginOrRegisterView.hideLoading()
                presenter.loginOrRegisterView.showEmptyState()
                presenter.loginOrRegisterView.showError(result.ssoError!!)
            }
        }
    }

    /**
     * Covers an error in the stream rather than a failed SsoResult; errorMapper turns the
     * throwable into an SsoError for the view.
     */
    private fun onSocialNetworksError(presenter: LoginOrRegisterPresenter, throwable: Throwable) {
        presenter.loginOrRegisterView.hideLoading()
        presenter.loginOrRegisterView.showEmptyState()
        presenter.loginOrRegisterView.showError(presenter.errorMapper.map(throwable))
    }


    private fun <T> applySchedulers(): ObservableTransformer<T, T> =
        SsoModule.config.schedulerProvider.observableTransformer()

    fun dispose() {
        disposables.dispose()
    }

    // Request 200 answered with 2 carries an access token; requests 2 and 1 finish registration and social login
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other pair of codes, including a cancelled result, is ignored.
        if (requestCode == 200 && resultCode == 2) {
            handleAccessTokenResult(data)
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            handleRegisteredEmailResult(data)
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadCurrentUser()
        }
    }

    private fun loadCurrentUser() {
        disposables.add(
            account.userInfo
                .compose(applySchedulers())
                .subscribe { result: SsoResult<UserInfo> ->
                    onCurrentUserLoaded(
                        this,
                        result
                    )
                })
    }

    /**
     * On success the view shows the user and analytics records a login. On failure, showFailure
     * hides loading and reports the error type.
     */
    private fun onCurrentUserLoaded(
        presenter: LoginOrRegisterPresenter,
        result: SsoResult<UserInfo>
    ) {
        when {
            result.isSuccess -> {
                presenter.onUserInfoReceived(result)
            }
            else -> {
                presenter.showFailure(result.ssoError!!)
            }
        }
    }

    private fun onUserInfoReceived(result: SsoResult<UserInfo>) {
        analytics.onLoginOrRegisterLoggedIn()
        loginOrRegisterView.hideLoading()
        loginOrRegisterView.showUserInfo(result)
    }

    /**
     * A null intent or a missing extra gives an empty email, and that email is still passed on to
     * the view.
     */
    private fun handleRegisteredEmailResult(data: Intent?) {
        val email = data?.getStringExtra("registered_email_address") ?: ""
        disposables.add(
            account.userInfo.compose(applySchedulers())
                .subscribe { result ->
                    onRegisteredUserLoaded(
                        this,
                        email,
                        result
                    )
                })
    }

    private fun onRegisteredUserLoaded(
        presenter: LoginOrRegisterPresenter,
        email: String,
        result: SsoResult<UserInfo>
    ) {
        // Analytics records a registration only on success, but the account gets the result and
        // the email is shown whatever the outcome.
        when {
            result.isSuccess -> {
                val userInfo: UserInfo = result.value!!
                presenter.analytics.onRegisterSuccess(userInfo, SocialProvider.UnspecifiedProvider)
            }
        }
        presenter.account.updateUserInfo(result)
        presenter.loginOrRegisterView.showRegisteredEmail(email)
    }

    private fun showFailure(error: SsoError) {
        loginOrRegisterView.hideLoading()
        loginOrRegisterView.showError(error)
        analytics.onLoginError(error.errorType)
    }

    /**
     * The token is stored before its profile is fetched, so it stays stored even if the profile
     * load fails. The supplied provider must be a LoginRadiusLoginProvider here, or the cast
     * throws ClassCastException.
     */
    private fun handleAccessTokenResult(data: Intent?) {
        val token = data?.getStringExtra("accesstoken") ?: ""
        account.storeLoginToken(token)
        val provider = loginCredentialsProvider() as LoginRadiusLoginProvider
        provider.loadUserProfile(token, object : UserInfoRefreshCallback {
            override fun onResult(userInfo: SsoResult<UserInfo>) {
                when {
                    userInfo.isSuccess -> {
                        onSocialLoginSuccess(userInfo)
                    }
                    else -> {
                        showFailure(userInfo.ssoError!!)
                    }
                }
            }
        })
    }

    /**
     * Unlike onUserInfoReceived, this also hands the result to the account through socialLogged
     * before the view is updated.
     */
    private fun onSocialLoginSuccess(result: SsoResult<UserInfo>) {
        account.socialLogged(result)
        analytics.onLoginOrRegisterLoggedIn()
        loginOrRegisterView.hideLoading()
        loginOrRegisterView.showUserInfo(result)
    }

    fun logout() {
        account.clearSsoCallback()
    }

    /**
     * Shows loading and starts the account's social login. Nothing in this method hides the
     * loading; the result handlers above do.
     */
    fun loginWithSocialNetwork(socialNetwork: SocialNetwork) {
        val provider = loginCredentialsProvider()
        loginOrRegisterView.showLoading()
        account.loginWithSocialNetwork(
            socialNetwork, provider
        )
    }

    internal interface LoginOrRegisterView {
        fun showRegisteredEmail(email: String)
        fun addSocialNetwork(socialNetwork: SocialNetwork)
        fun showError(error: SsoError)
        fun hideLoading()
        fun showLoading()
        fun showUserInfo(result: SsoResult<UserInfo>)
        fun showContent()
        fun showEmptyState()
    }
}
