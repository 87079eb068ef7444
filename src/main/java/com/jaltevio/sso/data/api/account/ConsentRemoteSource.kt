/*
 * Sends a user's acceptance of consent options and reports the outcome as an SsoResult.
 * acceptConsents serializes the ConsentForms into a JSON body and posts it, with the API key and
 * access token, to the auth/consent/profile path under the configured API base URL. It then maps
 * the HTTP response so that only status 200 counts as success.
 */
package com.jaltevio.sso.data.api.account

import app.sso.R
import app.sso.core.SsoError
import app.sso.ServiceLocator
import f.f.k.social.ConsentForms
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jaltevio.sso.data.api.LoginRadiusRemoteService
import com.jaltevio.sso.data.api.SsoResult
import io.reactivex.Observable
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Response

class ConsentRemoteSource(private val remoteService: LoginRadiusRemoteService.Endpoints) {

    /**
     * Builds an Events array of {Event, IsCustom} objects, one per event, and a Data array of
     * {ConsentOptionId, IsAccepted} objects, one per id. For one id and no events, Data holds a
     * single object and Events is empty.
     */
    private fun buildConsentBody(forms: ConsentForms): RequestBody {
        val events = JsonArray()
        for (event in forms.events) {
            val eventObj = JsonObject()
            eventObj.addProperty("Event", event.name)
            eventObj.addProperty("IsCustom", event.isCustom)
            events.add(eventObj)
        }
        val consents = JsonArray()
        for (id in forms.consentsIds) {
            val consentObj = JsonObject()
            consentObj.addProperty("ConsentOptionId", id)
            consentObj.addProperty("IsAccepted", "true")
            consents.add(consentObj)
        }
        val body = JsonObject()
        body.add("Events", events)
        body.add("Data", consents)
        return body.toString().toRequestBody("application/json; charset=UTF-8".toMediaType())
    }

    private fun mapAcceptResponse(response: Response<ResponseBody>): SsoResult<Boolean> {
        // Both bodies are read before the status check, so an error's server response can fall
        // back from the body to the error body to a fixed string.
        val responseBody = response.body()?.string()
        val errorBody = response.errorBody()?.string()
        return if (response.code() == 200) SsoResult.success(true) else SsoResult.error(
            SsoError.Builder(SsoError.ERROR_NO_INTERNET_CONNECTION)
                .addLabel(ServiceLocator.appContext.getString(R.string.trinity_mirror_error_no_connection))
                .setServerResponse(
                    if (!responseBody.isNullOrBlank()) responseBody else {
                        if (!errorBody.isNullOrBlank()) errorBody else {
                            "unknown error"
                        }
                    }
                )
                .build()
        )
    }


    fun acceptConsents(apiKey: String, accessToken: String, consents: ConsentForms): Observable<SsoResult<Boolean>> {
        val body = buildConsentBody(consents)
        return remoteService.acceptConsents(ServiceLocator.appContext.getString(R.string.lr_api_url) + "auth/consent/profile", apiKey, accessToken, body)
            .map { mapAcceptResponse(it) }
    }

}
