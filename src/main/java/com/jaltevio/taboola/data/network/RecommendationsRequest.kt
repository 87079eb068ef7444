package com.jaltevio.taboola.data.network

import app.taboola.TaboolaConfigurator
import app.recommendation.url.RecommendationUrls
import io.reactivex.Single

class RecommendationsRequest(
    private val taboolaRemoteService: TaboolaRemoteService.Endpoints
) {
    /**
     * Configuration is read from TaboolaConfigurator on every call, so changes apply to the next
     * request.
     */
    private fun buildRecommendationsUrl(shareUrl: String, userSession: String): String {
        val baseUrl = TaboolaConfigurator.baseUrl
        val recommendationsPath = TaboolaConfigurator.recommendationsPath
        val configId = TaboolaConfigurator.config.configId
        val mode = TaboolaConfigurator.config.mode.value
        // shareUrl fills two parameters of the built URL. A null mode is sent as an empty string.
        return RecommendationUrls.buildRecommendationUrl(baseUrl, recommendationsPath, configId, 4, userSession, shareUrl, shareUrl, mode ?: "")
    }

    fun execute(shareUrl: String, userSession: String): Single<RemoteTaboolaRecommendationResponse> =
        taboolaRemoteService.getTaboolaRecommendations(buildRecommendationsUrl(shareUrl, userSession))
}
