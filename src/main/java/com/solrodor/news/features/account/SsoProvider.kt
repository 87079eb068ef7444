/*
 * Exposes the SsoAccount implementation that features use for sign-on.
 */
package com.solrodor.news.features.account

import app.sso.SsoAccount

interface SsoProvider {

    val ssoService: SsoAccount
}
