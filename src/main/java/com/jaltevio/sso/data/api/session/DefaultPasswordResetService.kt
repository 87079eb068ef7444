/*
 * Requests a password reset by email and reports the outcome through a callback instead of a
 * stream. The request runs on the schedulers from the shared config. A successful emission is
 * passed on as is. A stream error is turned into an error result by the error mapper, so the
 * callback receives an SsoResult either way.
 */
package com.jaltevio.sso.data.api.session

import android.annotation.SuppressLint
import app.sso.SsoModule
import com.jaltevio.sso.data.api.LoginErrorMapper
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.data.api.account.ForgotPasswordRemoteSource
import com.jaltevio.sso.data.api.callback.BooleanCallback
import io.reactivex.ObservableTransformer

internal class DefaultPasswordResetService(
    private val errorMapper: LoginErrorMapper
) : PasswordResetService {

    /**
     * The Disposable returned by subscribe is discarded, which is why the CheckResult lint warning
     * is suppressed.
     */
    @SuppressLint("CheckResult")
    override fun requestPasswordReset(email: String, callback: BooleanCallback) {
        ForgotPasswordRemoteSource()
            .forgotPassword(email)
            .compose<SsoResult<Boolean>>(applySchedulers<SsoResult<Boolean>>())
            .subscribe(
                { result -> deliverResult(callback, result) },
                { e -> deliverError(callback, e) }
            )
    }

    private fun deliverResult(callback: BooleanCallback, result: SsoResult<Boolean>) {
        callback.onResult(result)
    }

    private fun deliverError(callback: BooleanCallback, e: Throwable) {
        // Mapping the throwable here means callers never see the raw exception, only an SsoResult
        // error built from the mapped value.
        val error = errorMapper.map(e)
        val result = SsoResult.error<Boolean>(error)
        callback.onResult(result)
    }

    /**
     * Thread choice is made by the scheduler provider in SsoModule's config, not by this class.
     */
    private fun <T> applySchedulers(): ObservableTransformer<T, T> {
        return SsoModule.config.schedulerProvider.observableTransformer()
    }
}
