/*
 * Builds request URLs for a recommendation service by parsing a base address and appending a path
 * and query parameters with Android's Uri.Builder, which percent-encodes each parameter name and
 * value.
 */
package app.recommendation.url

import android.net.Uri

object RecommendationUrls {

    /**
     * Adds fixed parameters for app type, placement, recommendation type and text source, and sets
     * rec.visible to false; source.id receives only the path of sourceId, so the scheme, host and
     * query of a full address are dropped.
     */
    fun buildRecommendationUrl(
        baseUrl: String,
        path: String,
        apiKey: String,
        recommendationsCount: Int,
        userSession: String,
        sourceId: String,
        sourceUrl: String,
        deviceId: String
    ) =
        Uri.parse(baseUrl).buildUpon()
            .appendEncodedPath(path)
            .appendQueryParameter("app.type", "mobile")
            .appendQueryParameter("source.placement", "Android Below Article Thumbnails")
            .appendQueryParameter("app.apikey", apiKey)
            .appendQueryParameter("user.session", userSession)
            .appendQueryParameter("rec.count", recommendationsCount.toString())
            .appendQueryParameter("rec.type", "mix")
            .appendQueryParameter("rec.visible", "false")
            .appendQueryParameter("source.type", "text")
            .appendQueryParameter("source.id", Uri.parse(sourceId).encodedPath)
            .appendQueryParameter("source.url", sourceUrl)
            .appendQueryParameter("device.id", deviceId)
            .toString()

    /**
     * The publisher id is appended as an already-encoded segment, so characters such as slashes or
     * percent signs pass through unchanged, and a slash adds a further path level.
     */
    fun buildPublisherUrl(baseUrl: String, publisherId: String) =
        Uri.parse(baseUrl).buildUpon()
            .appendEncodedPath(publisherId)
            .toString()

    /**
     * Shares the fixed app and placement parameters with buildRecommendationUrl but sends the
     * session as response.session, the path of shareUrl as response.id, and rec.visible as true.
     */
    fun buildShareUrl(
        baseUrl: String,
        path: String,
        apiKey: String,
        userSession: String,
        shareUrl: String,
        deviceId: String
    ) =
        Uri.parse(baseUrl).buildUpon()
            .appendEncodedPath(path)
            .appendQueryParameter("app.type", "mobile")
            .appendQueryParameter("source.placement", "Android Below Article Thumbnails")
            .appendQueryParameter("app.apikey", apiKey)
            .appendQueryParameter("response.session", userSession)
            .appendQueryParameter("response.id", Uri.parse(shareUrl).encodedPath)
            .appendQueryParameter("device.id", deviceId)
            .appendQueryParameter("rec.visible", "true")
            .toString()

}
