/*
 * Checks whether a nickname is free and reports the answer as an SsoResult<Boolean>. An available
 * name gives success(true). A taken or blank name gives an ERROR_INVALID_NICKNAME error tied to
 * the nickname field. A failed request gives a connection error or a mapped error.
 * checkUsernameAvailability validates the input first, then wraps the SDK callback so that every
 * outcome becomes exactly one emitted result.
 */
package com.jaltevio.sso.data.api.account

import android.content.Context
import app.sso.R
import app.sso.core.SsoError
import com.loginradius.androidsdk.api.AuthenticationAPI
import com.loginradius.androidsdk.handler.AsyncHandler
import com.loginradius.androidsdk.resource.QueryParams
import com.loginradius.androidsdk.response.CheckAvailability
import com.jaltevio.sso.data.api.LoginErrorMapper
import com.jaltevio.sso.data.api.SsoResult
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.net.UnknownHostException

class UsernameAvailabilityRemoteSource {

    private fun processSuccess(availability: CheckAvailability, context: Context): SsoResult<Boolean> {
        val usernameExist = availability.isExist
        // isExist true means the name is taken, so it becomes an error rather than success(false).
        return if (usernameExist) {
            val error = SsoError.Builder(SsoError.ERROR_INVALID_NICKNAME).addLabel(context.getString(R.string.trinity_mirror_error_exist_username)).addFieldRelated(
                "nickname"
            ).build()
            SsoResult.error(error)
        } else {
            SsoResult.success(true)
        }
    }


    fun checkUsernameAvailability(
        username: String?,
        errorMapper: LoginErrorMapper,
        context: Context
    ): Observable<SsoResult<Boolean>> {
        // Null or blank names fail at once, without a network call.
        if (username == null || username.isBlank()) {
            val error = SsoError.Builder(SsoError.ERROR_INVALID_NICKNAME)
                .addLabel(context.getString(R.string.trinity_mirror_error_exist_username))
                .addFieldRelated("nickname")
                .build()

            return Observable.just(SsoResult.error(error))
        }

        val queryParams = QueryParams()
        queryParams.setUsername(username)

        // Emits one result per request, then completes.
        return Observable.create { emitter: ObservableEmitter<SsoResult<Boolean>> ->
            AuthenticationAPI().checkUsernameAvailability(queryParams, object : AsyncHandler<CheckAvailability> {

                override fun onSuccess(data: CheckAvailability) {
                    emitter.onNext(processSuccess(data, context))
                    emitter.onComplete()
                }

                override fun onFailure(throwable: Throwable, errorcode: String) {
                    // An unresolved host is reported as no connection, and every other failure
                    // goes through errorMapper. In both cases the stream emits a result instead of
                    // erroring.
                    val error = if (throwable is UnknownHostException) {
                        SsoError.Builder(SsoError.ERROR_NO_INTERNET_CONNECTION)
                            .addLabel(context.getString(R.string.trinity_mirror_error_no_connection))
                            .build()
                    } else {
                        errorMapper.map(throwable)
                    }

                    emitter.onNext(SsoResult.error(error))
                    emitter.onComplete()
                }
            })
        }
    }

}
