/*
 * Fetches the active consent forms for an API key and flattens the list of responses into one
 * ConsentForms holding every consent option id and every event. fetchActiveConsents builds the
 * endpoint URL from a configured base string and calls the remote endpoint. It then maps each
 * emitted list through mapResponses, which joins the results of extractConsentIds and mapEvents
 * across the responses in order.
 */
package com.jaltevio.sso.data.api.account

import android.net.Uri
import app.sso.R
import app.sso.SsoModule
import f.f.k.social.ConsentForms
import com.jaltevio.sso.data.api.LoginRadiusRemoteService
import com.jaltevio.sso.data.api.response.ConsentFormsResponse
import io.reactivex.Observable

class ActiveConsentsRemoteSource(private val remoteService: LoginRadiusRemoteService.Endpoints) {

    private fun buildUrl(): String {
        // Appends the path segments ciam and consent to the configured base, so a base ending in
        // /x becomes /x/ciam/consent.
        return Uri.parse(SsoModule.config.context.getString(R.string.lr_config_url)).buildUpon().appendPath("ciam").appendPath("consent").toString()
    }

    fun fetchActiveConsents(apiKey: String): Observable<ConsentForms> {
        return remoteService.activeConsents(buildUrl(), apiKey)
            .map(this::mapResponses)
    }

    private fun mapResponses(responses: List<ConsentFormsResponse>): ConsentForms {
        val ids = ArrayList<String>()
        val events = ArrayList<ConsentForms.ConsentEvent>()
        for (response in responses) {
            ids.addAll(extractConsentIds(response.getRemoteConsentForms()))
            events.addAll(mapEvents(response.getEvents()))
        }
        return ConsentForms(ids, events)
    }

    private fun extractConsentIds(consentForms: List<ConsentFormsResponse.RemoteConsentForm>?): List<String> {
        // A null or empty form list adds no ids rather than failing.
        if (consentForms == null || consentForms.isEmpty()) {
            return emptyList()
        }
        val htmlConsents = ArrayList<ConsentFormsResponse.RemoteConsentForm.RemoteConsent>()
        for (consentForm in consentForms) {
            htmlConsents.addAll(consentForm.getContents())
        }

        // Ids keep the order of the forms and, within each form, the order of its contents;
        // duplicates are kept.
        val ids: MutableList<String> = java.util.ArrayList(htmlConsents.size);
            for (consent in htmlConsents) {
                ids.add(consent.getConsentId())
            }
        return ids
    }

    private fun mapEvents(events: List<ConsentFormsResponse.RemoteEvents>): List<ConsentForms.ConsentEvent> {
        val output: MutableList<ConsentForms.ConsentEvent> = java.util.ArrayList<ConsentForms.ConsentEvent>(
            events.size
        )
        for (event in events) {
            output.add(ConsentForms.ConsentEvent(event.isCustom(), event.getName()))
        }
        return output
    }

}
