package com.jaltevio.taboola.data.network

import app.taboola.TaboolaConfigurator
import app.recommendation.url.RecommendationUrls
import io.reactivex.Completable

class VisibilityNotificationRequest(
    private val taboolaRemoteService: TaboolaRemoteService.Endpoints
) {
    private fun buildUrl(shareUrl: String, userSession: String): String {
        val baseUrl = TaboolaConfigurator.baseUrl
        val visibilityPath = TaboolaConfigurator.visibilityPath
        val configId = TaboolaConfigurator.config.configId
        val mode = TaboolaConfigurator.config.mode.value
        // A null mode is sent as an empty string, the same as for recommendation requests.
        return RecommendationUrls.buildShareUrl(baseUrl, visibilityPath, configId, userSession, shareUrl, mode ?: "")
    }

    fun sendVisibilityNotification(
        shareUrl: String,
        userSession: String
    ): Completable {
        // The response body is dropped. Because the endpoint wraps responses in Result, failed
        // requests still complete normally.
        return taboolaRemoteService.visibilityNotification(buildUrl(shareUrl, userSession)).ignoreElements()
    }
}
