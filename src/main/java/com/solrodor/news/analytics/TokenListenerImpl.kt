/*
 * Forwards article footer events (footer visible, article opened from it) to AnalyticsEvents,
 * keyed by article id.
 */
package com.solrodor.news.analytics

class TokenListenerImpl(private val firebaseAnalyticsManager: AnalyticsEvents) :
    AppComponent.TokenListener {

    override fun onFooterVisible(articleId: String) {
        firebaseAnalyticsManager.logFooterVisible(articleId)
    }

    override fun onFooterOpenArticle(articleId: String) {
        firebaseAnalyticsManager.logFooterOpenArticle(articleId)
    }

}
