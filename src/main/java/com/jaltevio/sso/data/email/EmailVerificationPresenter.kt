/*
 * Watches the account's user-info stream and turns each result into view and analytics calls.
 * start subscribes on the configured schedulers, and each emitted SsoResult goes through
 * handleResponse. handleResponse first hands the result to the account, then either reports that
 * the email is verified or sends the SsoError to the view, analytics and the error log. stop
 * clears the account's register callback, and dispose ends the subscription.
 */
package com.jaltevio.sso.data.email

import app.sso.SsoAccount
import app.sso.SsoModule
import app.sso.analytics.SsoAnalytics
import app.sso.core.SsoError
import app.sso.core.SsoException
import f.f.k.social.SocialProvider
import com.jaltevio.sso.data.api.SsoResult
import f.f.k.social.UserInfo
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable

class EmailVerificationPresenter(
    private val view: EmailVerificationView,
    private val account: SsoAccount,
    private val analytics: SsoAnalytics
) {

    interface EmailVerificationView {

        fun showError(error: SsoError)

        fun onEmailVerified()
    }

    /**
     * Holds the subscription made by start. Once dispose runs, RxJava disposes anything added
     * later, so calling start after dispose delivers nothing.
     */
    private val disposables = CompositeDisposable()

    private fun <T> applySchedulers(): ObservableTransformer<T, T> {
        return SsoModule.config.schedulerProvider.observableTransformer()
    }

    private fun handleError(error: SsoError) {
        view.showError(error)

        analytics.onRegisterError(error.errorType)

        SsoError.logError(error, SsoException.UnknownSsoException(error))
    }

    private fun handleResponse(response: SsoResult<UserInfo>) {
        // The account is updated with failed results too, and this happens before the success
        // check.
        account.updateUserInfo(response)

        if (response.isSuccess) {
            view.onEmailVerified()
            analytics.onRegisterSuccess(response.value!!, SocialProvider.UnspecifiedProvider)
        } else {
            handleError(response.ssoError!!)
        }
    }

    fun stop() {
        account.clearRegisterCallback()
    }

    fun dispose() {
        disposables.dispose()
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
    }

    fun start() {
        disposables.add(account.userInfo
            .compose(applySchedulers<SsoResult<UserInfo>>())
            .subscribe { this.handleResponse(it) })
    }

}
