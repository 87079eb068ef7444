/*
 * Declares callbacks for opening a titled URL, opening topics, and going back.
 */
package app

interface DiscoverActions {
    fun onOpenUrl(url: String, title: String)
    fun onTopicsOpened()
    fun onBack()
}
