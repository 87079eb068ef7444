/*
 * Asks the LoginRadius SDK to send the verification email again for an address and reports the
 * outcome as one SsoResult<Unit> on an Observable. The JSON body holding the email is built when
 * resendVerification is called, but the request itself goes out on each subscription. On success
 * the response content is ignored. Failures are converted by the supplied LoginErrorMapper into an
 * error result, and then the stream completes instead of signalling onError.
 */
package com.jaltevio.sso.data.api.account

import com.google.gson.JsonObject
import com.loginradius.androidsdk.api.AuthenticationAPI
import com.loginradius.androidsdk.handler.AsyncHandler
import com.loginradius.androidsdk.resource.QueryParams
import com.loginradius.androidsdk.response.register.RegisterResponse
import com.jaltevio.sso.data.api.LoginErrorMapper
import com.jaltevio.sso.data.api.SsoResult
import io.reactivex.Observable

internal class ResendVerificationService {
    fun resendVerification(
            email: String,
            errorMapper: LoginErrorMapper): Observable<SsoResult<Unit>> {

        // The body carries only the email key, and the query params passed with it are empty.
        val jsonObject = JsonObject()
        jsonObject.addProperty("email", email)
        return Observable.create { emitter ->
            AuthenticationAPI().resendEmailVerification(QueryParams(),
                                                               jsonObject,
                                                               object: AsyncHandler<RegisterResponse> {
                override fun onSuccess(response: RegisterResponse) {
                    emitter.onNext(SsoResult.success(Unit))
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
