package app.events

import f.f.k.social.SocialProvider
import app.sso.social.SsoResult

/**
 * The request callbacks receive both the SSO result and the social provider.
 */
interface TaboolaCallback {
    fun onLoaded()

    fun onCardShown(position: Int)

    fun onCardClicked(position: Int)

    fun onRequestStarted(result: SsoResult, provider: SocialProvider)

    fun onRequestFinished(result: SsoResult, provider: SocialProvider)

    fun onError(errorCode: Int)

    fun onClosed()
}
