/*
 * Adapts the SSO service to FragmentHost, so the host counts as showing whenever the user is
 * logged in, and showing it opens the SSO dialog with a fixed event origin.
 */
package com.solrodor.news.integration.discover

import androidx.fragment.app.FragmentManager
import app.sso.core.UserEvent
import com.solrodor.news.features.account.SsoProvider
import com.jaltevio.discover.util.FragmentHost

typealias LoginDialogFragmentTag = String

class SsoLoginDialogHelper(
    ssoProvider: SsoProvider,
    private val ssoEventOrigin: UserEvent.EventOrigin,
    private val loginDialogFragmentTag: LoginDialogFragmentTag
) : FragmentHost {

    private val ssoManager = ssoProvider.ssoService

    override val isShowing get() = ssoManager.isLoggedIn

    override val tag get() = loginDialogFragmentTag

    override fun showIn(fragmentManager: FragmentManager) =
        ssoManager.showSsoDialog(ssoEventOrigin, fragmentManager)
}
