/*
 * Adapts the SSO service to ConsentService by delegating both calls directly, with no extra
 * mapping or error handling.
 */
package com.jaltevio.sso.data.api.session

import app.sso.SsoService
import f.f.k.social.ConsentForms
import com.jaltevio.sso.data.api.SsoResult
import io.reactivex.Observable

internal class LoginRadiusConsentService(private val loginRadius: SsoService) : ConsentService {
    override fun getConsentForms(): Observable<ConsentForms> {
        return loginRadius.getConsentForms()
    }

    /**
     * Saving maps to the service's updateConsents call, passing the token and forms through
     * unchanged.
     */
    override fun saveConsentForms(
        accessToken: String,
        consentForms: ConsentForms
    ): Observable<SsoResult<Boolean>> {
        return loginRadius.updateConsents(accessToken, consentForms)
    }
}
