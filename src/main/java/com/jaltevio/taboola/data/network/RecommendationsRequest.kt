/*
 * Builds the recommendations URL from configuration values, the session and the device id, then
 * fetches it as a parsed response. The device id arrives asynchronously, so the request starts
 * only after it emits.
 */
package com.jaltevio.taboola.data.network

import app.taboola.TaboolaConfigurator
import app.recommendation.url.RecommendationUrls
import io.reactivex.Single

class RecommendationsRequest(
    private val taboolaRemoteService: TaboolaRemoteService.Endpoints
) {
    /**
     * Configuration is read on every call, so changes to it apply to the next request.
     */
    private fun buildRecommendationsUrl(shareUrl: String, userSession: String, deviceId: String): String {
        val baseUrl = TaboolaConfigurator.baseUrl
        val recommendationsPath = TaboolaConfigurator.recommendationsPath
        val configId = TaboolaConfigurator.config.taboolaApiKey
        // shareUrl fills two parameters of the built URL.
        return RecommendationUrls.buildRecommendationUrl(baseUrl, recommendationsPath, configId, 4, userSession, shareUrl, shareUrl, deviceId)
    }

    /**
     * An error from the device id Single or from the HTTP call ends the returned Single with that
     * error.
     */
    fun execute(shareUrl: String, userSession: String): Single<RemoteTaboolaRecommendationResponse> =
        TaboolaConfigurator.config.deviceId.flatMap { deviceId ->
            taboolaRemoteService.getTaboolaRecommendations(buildRecommendationsUrl(shareUrl, userSession, deviceId))
        }
}
