/*
 * Sends a visibility notification for a shared article, built from configuration values, the
 * session and the device id.
 */
package com.jaltevio.taboola.data.network

import app.taboola.TaboolaConfigurator
import app.recommendation.url.RecommendationUrls
import io.reactivex.Completable

class VisibilityNotificationRequest(
    private val taboolaRemoteService: TaboolaRemoteService.Endpoints
) {
    private fun buildUrl(shareUrl: String, userSession: String, deviceId: String): String {
        val baseUrl = TaboolaConfigurator.baseUrl
        val visibilityPath = TaboolaConfigurator.visibilityPath
        val configId = TaboolaConfigurator.config.taboolaApiKey
        return RecommendationUrls.buildShareUrl(baseUrl, visibilityPath, configId, userSession, shareUrl, deviceId)
    }

    fun sendVisibilityNotification(
        shareUrl: String,
        userSession: String
    ): Completable {
        // ignoreElements drops the emitted Result. Because that Result carries any failure, the
        // Completable completes even when the request failed; only a device id error makes it
        // fail.
        return TaboolaConfigurator.config.deviceId.flatMapCompletable { deviceId ->
            taboolaRemoteService.visibilityNotification(buildUrl(shareUrl, userSession, deviceId)).ignoreElements()
        }
    }
}
