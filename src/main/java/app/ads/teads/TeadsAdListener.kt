/*
 * Receives in-read ad events for analytics, with failures given as a code or a message.
 */
package app.ads.teads

interface TeadsAdListener {
    fun onAdLoaded()
    fun onAdFailedToLoad(errorCode: Int)
    fun onAdClicked()
    fun onAdFinished()
    fun onError(error: String)
}
