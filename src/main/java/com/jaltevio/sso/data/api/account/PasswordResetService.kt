/*
 * Resets a password with a reset token through the LoginRadius SDK and reports the outcome as one
 * SsoResult<Boolean> on an Observable. Success always carries true. A failure is mapped by the
 * constructor-injected LoginErrorMapper into an error result, and the stream still completes
 * normally.
 */
package com.jaltevio.sso.data.api.account

import com.loginradius.androidsdk.api.AuthenticationAPI
import com.loginradius.androidsdk.handler.AsyncHandler
import com.loginradius.androidsdk.resource.QueryParams
import com.loginradius.androidsdk.response.UpdateResponse
import com.jaltevio.sso.data.api.LoginErrorMapper
import com.jaltevio.sso.data.api.SsoResult
import io.reactivex.Observable

internal class PasswordResetService(private val errorMapper: LoginErrorMapper) {

    fun resetPassword(
            resetToken: String,
            newPassword: String,
            confirmPassword: String): Observable<SsoResult<Boolean>> {

        // Both password values are passed on unchanged, and this method does not check that they
        // match.
        val queryParams = QueryParams()
        queryParams.resetToken = resetToken
        queryParams.password = newPassword
        queryParams.confirmPassword = confirmPassword
        // Nothing is sent until subscription, and each subscription sends the reset request again.
        return Observable.create { emitter ->
            AuthenticationAPI().resetPasswordByResetToken(queryParams, object : AsyncHandler<UpdateResponse> {
                override fun onSuccess(data: UpdateResponse) {
                    emitter.onNext(SsoResult.success(true))
                    emitter.onComplete()
                }

                override fun onFailure(error: Throwable, errorcode: String) {
                    emitter.onNext(SsoResult.error(errorMapper.map(error)))
                    emitter.onComplete()
                }
            })
        }
    }
}
