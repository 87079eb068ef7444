/*
 * Turns a failed login or registration Throwable into an SsoError. A network cause is checked
 * first. Otherwise the exception message is parsed as a JSON LoginRadiusErrorResponse, and the
 * server's numeric code is translated to a negative internal code that chooses the user-facing
 * labels. The field names come from the raw server code, and the server description is attached as
 * the server response. An empty message gives code -999 and an unparseable one gives code 0, each
 * with the throwable attached.
 */
package com.jaltevio.sso.data.api

import android.content.Context
import android.text.TextUtils
import app.sso.SsoStrings
import app.sso.core.SsoError
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.jaltevio.sso.data.api.response.LoginRadiusErrorResponse
import java.io.IOException
import java.net.UnknownHostException

/**
 * Maps LoginRadius server errors and exceptions to SSO errors
 */
class LoginErrorMapper constructor(private val context: Context) {

    /**
     * Steps run in a fixed order: empty message, then network cause, then JSON parsing, then code
     * translation.
     */
    fun map(throwable: Throwable): SsoError {

        // Null or empty messages stop here, which is what makes the non-null assertion at the
        // parse step hold.
        if (TextUtils.isEmpty(throwable.message)) {
            return SsoError.Builder(-999).setThrowable(throwable).build()
        }

        // The cause is checked before parsing, so an UnknownHostException wins even when the
        // message would parse as JSON.
        val ssoError = mapCause(throwable)
        if (ssoError != null) return ssoError

        val response: LoginRadiusErrorResponse

        // The message is expected to be the server's JSON error body, and malformed JSON gives a
        // bare code 0 with no labels.
        try {
            response = parseResponse(throwable.message!!)
        } catch (exp: JsonParseException) {
            return SsoError.Builder(0).setThrowable(throwable).build()
        }

        val errorCode = response.errorCode

        // For example, server code 936 becomes -26, which selects the invalid-email label, while
        // an unlisted code becomes 0 and gets the generic label.
        val internalErrorCode = toInternalCode(errorCode)  // errors which originate from LoginRadius api
        val messages = messagesForCode(internalErrorCode, response)
        val fieldErrors = fieldErrors(response)
        val description = response.description
        // Labels and field names taken from the response can be null, so nulls are filtered out
        // before they are added.
        return SsoError.Builder(internalErrorCode).addLabels(messages.filterNotNull()).addFieldsRelated(fieldErrors.filterNotNull()).setServerResponse(
            description
        ).build()
    }

    /**
     * UnknownHostException is itself an IOException, so its branch must come first or it would be
     * reported as code 0.
     */
    private fun mapCause(throwable: Throwable): SsoError? {
        return when (throwable.cause) {
            is UnknownHostException -> SsoError.Builder(SsoError.ERROR_NO_INTERNET_CONNECTION).addLabel(context.getString(SsoStrings.trinity_mirror_error_no_connection)).build()
            is IOException -> SsoError.Builder(0).setThrowable(throwable).build()
            else -> null
        }
    }

    /**
     * Code -23 adds every per-entry errorMessage, which may be none. Codes -38, -43, -37 and 0
     * have no branch and fall to the generic label.
     */
    private fun messagesForCode(internalErrorCode: Int, response: LoginRadiusErrorResponse): MutableList<String?> {
        val titles = mutableListOf<String?>()

        when (internalErrorCode) {
            -42 -> titles.add(response.message)
            -41 -> titles.add(context.getString(SsoStrings.trinity_mirror_error_expired_token))
            -20 -> titles.add(response.description)
            -39 -> titles.add(response.description)
            -19 -> titles.add(response.description)
            -21 -> titles.add(response.description)
            -36 -> titles.add(response.description)
            -28 -> titles.add(response.description)
            -35 -> titles.add(response.description)
            -34 -> titles.add(response.description)
            -30 -> titles.add(response.description)
            -26 -> titles.add(context.getString(SsoStrings.trinity_mirror_error_invalid_email))
            -25 -> titles.add(context.getString(SsoStrings.trinity_mirror_error_invalid_email_address))
            -24 -> titles.add(context.getString(SsoStrings.trinity_mirror_error_invalid_login_or_pass))
            -23 -> titles.addAll(errorMessages(response))
            -22 -> titles.add(context.getString(SsoStrings.trinity_mirror_error_email_limit_reached))
            -27 -> titles.add(response.description)
            -31 -> titles.add(response.description)
            -29 -> titles.add(response.description)
            else -> titles.add(context.getString(SsoStrings.trinity_mirror_error_generic_error))
        }

        return titles
    }

    /**
     * The switch uses the raw server code, not the internal one. For example, an entry with
     * fieldName "email" under any other code yields "error : email".
     */
    private fun fieldErrors(response: LoginRadiusErrorResponse): MutableList<String?> {
        val errors = mutableListOf<String?>()

        when (response.errorCode) {
            936 -> errors.add("email")
            1216 -> errors.add("password")
            else -> {

                if (response.errors != null)  {
                    for (error in response.errors) {
                        if (error.fieldName == "password") errors.add("password") else errors.add("error : " + error.fieldName)
                    }
                }
            }
        }

        return errors
    }

    /**
     * A new Gson instance is created on each call.
     */
    @Throws(JsonParseException::class)
    private fun parseResponse(response: String): LoginRadiusErrorResponse {

        val gson = Gson()
        return gson.fromJson(response, LoginRadiusErrorResponse::class.java)
    }

    /**
     * Entries with a null errorMessage add null, which map later filters out.
     */
    private fun errorMessages(response: LoginRadiusErrorResponse): MutableList<String?> {
        val errors = mutableListOf<String?>()

        if (response.errors != null) {
            for (err in response.errors) {
                errors.add(err.errorMessage)
            }
        }

        return errors
    }

    /**
     * Any server code not listed returns 0.
     */
    private fun toInternalCode(integer: Int): Int {

        when(integer) {
            936 -> return -26
            974 -> return -31
            1134 -> return -23
            1216 -> return -39
            1122 -> return -22
            991 -> return -28
            908 -> return -35
            938 -> return -21
            1226 -> return -36
            975 -> return -29
            1025 -> return -27
            966 -> return -24
            1015 -> return -34
            1130 -> return -38
            906 -> return -41
            973 -> return -30
            1098 -> return -43
            1017 -> return -20
            970 -> return -19
            1039 -> return -42
            1038 -> return -25
            1114 -> return -37
        }

        return 0
    }
}
