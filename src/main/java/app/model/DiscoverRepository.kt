/*
 * Discover data: rows as one Single, topic selection as a Completable, followed tags and authors
 * as Maybe lists, and follow/unfollow without a result.
 */
package app.model

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

interface DiscoverRepository {
    fun getDiscoverItems(): Single<List<DiscoverItem>>
    fun selectTopic(item: DiscoverItem.TopicItem): Completable
    fun getFollowedTags(): Maybe<List<FollowedItem>>
    fun getFollowedAuthors(): Maybe<List<FollowedItem>>
    fun followTopics(items: List<FollowedItem>)
    fun unfollowTopics(items: List<FollowedItem>)
}
