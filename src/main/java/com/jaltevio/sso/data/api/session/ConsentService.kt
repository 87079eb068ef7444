/*
 * Declares fetching consent forms as a stream and saving them for a user, where saving needs an
 * access token and reports a boolean result.
 */
package com.jaltevio.sso.data.api.session

import f.f.k.social.ConsentForms
import com.jaltevio.sso.data.api.SsoResult
import io.reactivex.Observable

interface ConsentService {
    fun getConsentForms(): Observable<ConsentForms>
    fun saveConsentForms(accessToken: String, consentForms: ConsentForms): Observable<SsoResult<Boolean>>
}
