/*
 * Changes the account's username through the LoginRadius SDK, authenticated by the given access
 * token, and reports the result as one SsoResult<Boolean> on an Observable. Success always carries
 * true. SDK failures pass through the constructor-injected LoginErrorMapper into an error result
 * before the stream completes.
 */
package com.jaltevio.sso.data.api.account

import com.loginradius.androidsdk.api.AuthenticationAPI
import com.loginradius.androidsdk.handler.AsyncHandler
import com.loginradius.androidsdk.resource.QueryParams
import com.loginradius.androidsdk.response.UpdateResponse
import com.jaltevio.sso.data.api.LoginErrorMapper
import com.jaltevio.sso.data.api.SsoResult
import io.reactivex.Observable

internal class UsernameUpdateService(private val errorMapper: LoginErrorMapper){

    fun updateUsername(accessToken: String,
                       nickname: String): Observable<SsoResult<Boolean>> {
        val queryParams = QueryParams()
        queryParams.access_token = accessToken
        // The nickname argument is sent as the SDK's username field.
        queryParams.username = nickname
        // Nothing is sent until subscription, and each subscriber triggers its own update call.
        return Observable.create { emitter ->
            AuthenticationAPI().updateUsername(queryParams, object : AsyncHandler<UpdateResponse> {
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
