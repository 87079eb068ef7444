/*
 * Declares two Retrofit endpoints that return RxJava Singles, plus a companion extension that
 * chains them. The first call resolves a comment container from a composed id. The second call
 * uses that container's UUID to fetch its visible comment count, and the chain emits only the
 * total.
 */
package com.jaltevio.comments.data.remote

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface VfCommentsApiV4 {

    @GET("/v4/livecomments/{siteId}?limit=0")
    fun getCommentsContainer(
        @Path("siteId") siteId: String,
        @Query("container_id") containerId: String
    ): Single<VfCommentsContainerResponse>

    @GET("/v4/livecomments/{siteId}/{containerId}/comments/visible/count")
    fun getCommentsCount(
        @Path("siteId") siteId: String,
        @Path("containerId") containerId: String
    ): Single<VfCommentsCountResponse>

    companion object CommentCountLoader {

        private fun logResponse(response: VfCommentsContainerResponse) {
            // Prints each container response to standard output as a side step in the chain; the
            // response itself passes through unchanged.
            println(response)
        }

        private fun extractContainerUuid(response: VfCommentsContainerResponse) =
            response.content_container_uuid

        private fun fetchCommentCount(
            api: VfCommentsApiV4,
            siteId: String,
            containerUuid: String
        ) = api.getCommentsCount(siteId, containerUuid)

        private fun extractTotal(response: VfCommentsCountResponse) =
            response.total

        // Builds the container id as "<publicationId>-prod-<articleId>", so "p1" and "42" give
        // "p1-prod-42". The UUID from the first response becomes a path segment of the count
        // request, so a failure in either request fails the whole Single.
        fun VfCommentsApiV4.loadCommentCount(
            siteId: String,
            publicationId: String,
            articleId: String
        ) = getCommentsContainer(
                siteId,
                "$publicationId-prod-$articleId"
            )
            .doOnSuccess { logResponse(it) }
            .map { extractContainerUuid(it) }
            .flatMap { fetchCommentCount(this@loadCommentCount, siteId, it) }
            .map { extractTotal(it) }

    }
}
