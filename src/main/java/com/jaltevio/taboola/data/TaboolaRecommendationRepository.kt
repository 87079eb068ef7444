/*
 * Loads article recommendations from the network once per share URL, caches them, and serves them
 * from the cache afterwards. Callers must complete loadRecommendations for a URL before
 * getRecommendations returns anything for it. The session string from each successful response is
 * kept in memory and sent with every later recommendation and visibility request, so both request
 * helpers share it through this class.
 */
package com.jaltevio.taboola.data

import com.jaltevio.shared.util.ValueHolder
import com.jaltevio.taboola.data.network.RecommendationsRequest
import com.jaltevio.taboola.data.network.TaboolaRemoteService
import com.jaltevio.taboola.data.network.VisibilityNotificationRequest
import io.reactivex.Completable
import io.reactivex.Single
import timber.log.Timber

interface TaboolaRecommendationRepository {
    fun getRecommendations(shareUrl: String): Single<List<TaboolaRecommendation>>
    fun loadRecommendations(shareUrl: String): Completable
    fun notifyVisibility(shareUrl: String): Completable

    class TaboolaRecommendationRepositoryImpl(
        private val remoteService: TaboolaRemoteService.Endpoints,
        private val cache: ValueHolder<List<TaboolaRecommendation>>
    ) : TaboolaRecommendationRepository {

        private val recommendationsRequest by lazy { RecommendationsRequest(remoteService) }
        private val visibilityRequest by lazy { VisibilityNotificationRequest(remoteService) }
        /**
         * Holds "init" until the first successful load replaces it, so a visibility notification
         * sent before any load carries "init".
         */
        private var userSession = "init"

        private fun saveUserSession(session: String) {
            userSession = session
        }

        private fun saveToCache(key: String, contents: List<TaboolaRecommendation>) {
            Timber.d("Recommendation list saved to cache key: $key, content: $contents")
            cache.put(key, contents)
        }

        override fun getRecommendations(shareUrl: String): Single<List<TaboolaRecommendation>> {
            // Never calls the network. It returns the cached list, or an empty list when nothing
            // is cached for shareUrl.
            return Single.just(cache[shareUrl] ?: emptyList())
        }

        override fun loadRecommendations(shareUrl: String): Completable {
            // Any non-null entry counts as loaded, including a cached empty list, so no second
            // request is made for that URL.
            return if (cache[shareUrl] != null) {
                Completable.complete()
            } else {
                // The session is saved before the list is cached. Both steps run only on success;
                // on error neither runs and the error reaches the caller's Completable.
                recommendationsRequest.execute(shareUrl, userSession)
                    .doOnSuccess { saveUserSession(it.session) }
                    .doOnSuccess { saveToCache(shareUrl, it.list) }
                    .ignoreElement()
            }
        }

        override fun notifyVisibility(shareUrl: String): Completable {
            // This does not check the cache; it just uses whatever session is current.
            return visibilityRequest.sendVisibilityNotification(shareUrl, userSession)
        }
    }
}
