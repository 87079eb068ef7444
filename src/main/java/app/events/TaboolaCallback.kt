/*
 * Declares listener hooks for load, card show and click by position, request start and finish,
 * errors and close.
 */
package app.events

import f.f.k.social.SocialProvider
import f.f.k.social.UserInfo

interface TaboolaCallback {
    fun onLoaded()

    fun onCardShown(position: Int)

    fun onCardClicked(position: Int)

    fun onRequestStarted(result: UserInfo, provider: SocialProvider)

    fun onRequestFinished(result: UserInfo, provider: SocialProvider)

    fun onError(errorCode: Int)

    fun onClosed()
}
