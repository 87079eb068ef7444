/*
 * Sends a password-reset request for an email and maps the answer onto the view. Success opens the
 * success screen, codes -21 and -9 open the error screen, and other errors are shown inline and
 * logged. Each outcome hides the loading state and reports to analytics.
 */
package com.jaltevio.sso.data.email.forgotpassword

import app.sso.SsoAccount
import app.sso.analytics.SsoAnalytics
import app.sso.core.SsoError
import app.sso.core.SsoException
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.data.api.callback.BooleanCallback

class ForgotPasswordPresenter(
    var view: ForgotPasswordView,
    private val account: SsoAccount,
    private val analytics: SsoAnalytics
) {

    fun requestReset(email: String) {
        view.showLoading()

        account.forgotPassword(email, object : BooleanCallback {
            override fun onResult(response: SsoResult<Boolean>) {
                if (response.isSuccess) {
                    showSuccess()
                } else {
                    handleError(response.ssoError!!)
                }
            }
        })
    }

    private fun handleError(error: SsoError) {
        view.hideLoading()

        // Error analytics are sent before the branch, so both paths record them.
        analytics.onForgotPasswordError(error.errorType)

        // These error codes get the dedicated error screen
        when (error.errorType) {
            -21, -9 -> view.navigateToError()
            else -> {
                view.showError(error)
                SsoError.logError(error, SsoException.InvalidCredentialsException(error))
            }
        }
    }

    private fun showSuccess() {
        view.hideLoading()
        view.navigateToSuccess()

        analytics.onForgotPasswordSuccess()
    }

    interface ForgotPasswordView {

        fun showError(error: SsoError)

        fun navigateToError()

        fun navigateToSuccess()

        fun hideLoading()

        fun showLoading()
    }

}
