/*
 * Registers a new account through the LoginRadius SDK, building the JSON request body from the
 * entered details and the consent forms. register wraps the SDK call in a cold Observable that
 * emits one SsoResult and completes. buildRegisterBody runs inside that Observable, so the body is
 * built at subscription time. On success the UserInfo comes from the supplied ValueMapper applied
 * to the same RegistrationObject that was sent. Failures are mapped through LoginErrorMapper into
 * an error result.
 */
package com.jaltevio.sso.data.api.account

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.loginradius.androidsdk.api.AuthenticationAPI
import com.loginradius.androidsdk.handler.AsyncHandler
import com.loginradius.androidsdk.resource.QueryParams
import com.loginradius.androidsdk.response.register.RegisterResponse
import com.jaltevio.sso.data.api.LoginErrorMapper
import com.jaltevio.sso.data.api.RegistrationObject
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.data.email.ValueMapper
import app.sso.SsoModule
import f.f.k.social.ConsentForms
import f.f.k.social.UserInfo
import io.reactivex.Observable

internal class RegistrationService {

    /**
     * Produces an object holding firstname, lastname, password, an Email array with a single
     * Primary entry, a Consents object and CustomFields. For example, two consent events and three
     * consent ids give an Events array of two items and a Data array of three.
     */
    private fun buildRegisterBody(consentForms: ConsentForms,
                                  registrationObject: RegistrationObject): JsonObject {
        // Email
        val emailArray = JsonArray()
        val emailJsonObject = JsonObject()
        emailJsonObject.addProperty("Type", "Primary")
        emailJsonObject.addProperty("Value", registrationObject.email)
        emailArray.add(emailJsonObject)

        val registrationJsonObject = JsonObject().apply {
            addProperty("firstname", registrationObject.firstName)
            addProperty("lastname", registrationObject.lastName)
            addProperty("password", registrationObject.password)
            add("Email", emailArray)
        }

        // Each event is copied with its name and custom flag. An empty events list still yields an
        // Events array, just an empty one.
        val events = JsonArray()
        for (event in consentForms.events) {
            val eventItem = JsonObject()
            eventItem.addProperty("Event", event.name)
            eventItem.addProperty("IsCustom", event.isCustom)
            events.add(eventItem)
        }

        val data = JsonArray()
        // Every listed consent option id is marked as accepted. IsAccepted is added as the string
        // "true", because addProperty is given a String here.
        for (consentsId in consentForms.consentsIds) {
            val dataItem = JsonObject()
            dataItem.addProperty("ConsentOptionId", consentsId)
            dataItem.addProperty("IsAccepted", "true")
            data.add(dataItem)
        }

        val consents = JsonObject().apply {
            add("Events", events)
            add("Data", data)
        }

        val customFields = JsonObject()
        customFields.addProperty("CustomRegistrationSource", "android://" + SsoModule.config.applicationId)

        registrationJsonObject.add("Consents", consents)
        registrationJsonObject.add("CustomFields", customFields)
        return registrationJsonObject
    }

    // - Mark: Register

    fun register(
            sott: String,
            consentForms: ConsentForms,
            loginRadiusRegistrationObject: RegistrationObject,
            errorMapper: LoginErrorMapper,
            registerMapper: ValueMapper<RegistrationObject>
    )
    : Observable<SsoResult<UserInfo>> = Observable.create { emitter ->
        val queryParams = QueryParams()

        // The SOTT is passed as its own argument next to the body, and the QueryParams stay empty.
        AuthenticationAPI().register( queryParams,
                                            sott,
                                            buildRegisterBody(consentForms, loginRadiusRegistrationObject),
                                            object : AsyncHandler<RegisterResponse> {
            override fun onSuccess(data: RegisterResponse) {
                // The server's RegisterResponse is not read, so the emitted UserInfo reflects only
                // the locally entered registration data.
                val userInfo = registerMapper.toResult(loginRadiusRegistrationObject)
                emitter.onNext(SsoResult.success(userInfo))
                emitter.onComplete()
            }

            override fun onFailure(error: Throwable, errorcode: String) {
                val ssoError = errorMapper.map(error)
                emitter.onNext(SsoResult.error(ssoError))
                emitter.onComplete()
            }
        })
    }

}
