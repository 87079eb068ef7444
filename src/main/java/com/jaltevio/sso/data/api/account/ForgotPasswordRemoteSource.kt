/*
 * Wraps the SDK's callback-based forgot-password-by-email call in an Observable, so each
 * subscription starts a new request.
 */
package com.jaltevio.sso.data.api.account

import com.loginradius.androidsdk.api.AuthenticationAPI
import com.loginradius.androidsdk.handler.AsyncHandler
import com.loginradius.androidsdk.resource.QueryParams
import com.loginradius.androidsdk.response.password.ForgotPasswordResponse
import com.jaltevio.sso.data.api.SsoResult
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class ForgotPasswordRemoteSource {

    fun forgotPassword(userEmail: String): Observable<SsoResult<Boolean>> {
        val queryParams = QueryParams()
        queryParams.setEmail(userEmail)

        // The request starts only when subscribed; success emits a single true result and then
        // completes.
        return Observable.create { emitter: ObservableEmitter<SsoResult<Boolean>> ->
            AuthenticationAPI().forgotPasswordByEmail(queryParams, object : AsyncHandler<ForgotPasswordResponse> {

                override fun onSuccess(data: ForgotPasswordResponse) {
                    emitter.onNext(SsoResult.success(true))
                    emitter.onComplete()
                }

                override fun onFailure(error: Throwable, errorcode: String) {
                    // SDK failures reach the subscriber as a stream error rather than as an
                    // SsoResult error, unlike the profile and username sources.
                    emitter.onError(error)
                    emitter.onComplete()
                }

            })
        }
    }

}
