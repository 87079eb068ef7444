/*
 * Runs an email and password login. login shows loading, builds LoginParams and passes them with
 * the current provider to the account. The account's callback leads to a success or error handler,
 * and each updates the view and analytics. loginParams is shared by applyLoginParams and login, so
 * a redirectFromLinking flag applied earlier carries into every later login.
 */
package com.jaltevio.sso.data.email

import app.sso.SsoAccount
import app.sso.analytics.SsoAnalytics
import app.sso.core.SsoError
import app.sso.core.SsoException
import f.f.k.social.LoginProvider
import f.f.k.social.SocialProvider
import f.f.k.social.UserInfo
import com.jaltevio.sso.data.api.callback.UserInfoCallback
import com.jaltevio.sso.data.api.SsoResult

internal class LoginPresenter(
    private val loginView: LoginView,
    private val account: SsoAccount,
    private val analytics: SsoAnalytics,
    private val loginCredentialsProvider: () -> LoginProvider
) {

    private var loginParams: LoginParams? = null

    fun login(email: String, password: String) {
        loginView.showLoading()
        val provider: LoginProvider = loginCredentialsProvider()
        val params = buildLoginParams(email, password)
        loginParams = params
        // On success userInfo.value, and on failure ssoError, must be non-null, or the !! throws.
        account.loginWithCredentials(params, provider, object : UserInfoCallback {
            override fun onResult(userInfo: SsoResult<UserInfo>) {
                when {
                    userInfo.isSuccess -> {
                        val result = userInfo.value!!
                        handleSuccess(result)
                    }
                    else -> {
                        val ssoError = userInfo.ssoError!!
                        handleError(ssoError)
                    }
                }
            }
        })
    }

    /**
     * Copies redirectFromLinking from earlier params. With none yet, the flag defaults to false.
     */
    private fun buildLoginParams(email: String, password: String): LoginParams =
        loginParams?.let { loginParamsSource ->
            LoginParams(email, password, loginParamsSource.redirectFromLinking)
        } ?: LoginParams(email, password, false)


    private fun handleSuccess(result: UserInfo) {
        loginView.hideLoading()
        loginView.showSuccess()
        analytics.onLoginSuccess(result, SocialProvider.UnspecifiedProvider)
    }

    private fun handleError(error: SsoError) {
        loginView.hideLoading()
        loginView.showError(error)
        analytics.onLoginError(error.errorType)
        dispatchError(error)
    }

    /**
     * Only the positive cases call the view: an empty email leaves the email field untouched, and
     * a false flag does not hide remember-me. The stored params supply the flag to later logins.
     * After a flag of true is applied, login("x@y", "pw") builds LoginParams("x@y", "pw", true).
     */
    fun applyLoginParams(loginParams: LoginParams) {
        this.loginParams = loginParams
        val email = loginParams.email
        if (!email.isEmpty()) loginView.showEmail(email)
        if (loginParams.redirectFromLinking) loginView.showRememberMe()
    }

    // Picks the exception type reported for the server's error code
    private fun dispatchError(error: SsoError) {
        val type = error.errorType
        // For example, errorType -24 maps to InvalidCredentialsException, and any code not listed,
        // such as 5, falls to ServerException.
        val exception = when (type) {
            -43, -24 -> SsoException.InvalidCredentialsException(error)
            -10 -> SsoException.NetworkException(error)
            -1 -> SsoException.TimeoutException(error)
            else -> SsoException.ServerException(error)
        }
        SsoError.logError(error, exception)
    }


    interface LoginView {
        fun showRememberMe()
        fun showError(error: SsoError)
        fun hideLoading()
        fun showLoading()
        fun showEmail(email: String)
        fun showSuccess()
    }
}
