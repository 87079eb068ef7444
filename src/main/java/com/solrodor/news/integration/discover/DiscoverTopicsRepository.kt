/*
 * Exposes the user's followed authors and tags and builds the Discover screen list from stored
 * topics, counts and onboarding pages. Reads are wrapped in lazy Rx sources that call the helpers
 * only on subscription. Followed authors are matched to author records through the hashed topic
 * key. Every selection change goes through one routine that persists it, invalidates both taco
 * stores, updates notifications and then posts a SelectedTopicsUpdatedEvent.
 */
package com.solrodor.news.integration.discover

import app.model.DiscoverItem
import app.model.DiscoverRepository
import app.model.FollowedItem
import com.solrodor.library.event.SelectedTopicsUpdatedEvent
import com.solrodor.news.utils.TacoNotificationSync
import com.jaltevio.database.OnBoardingDataStore
import com.jaltevio.database.TacoObjectDataStore
import com.jaltevio.database.TacosListDataStore
import com.jaltevio.database.dbhelper.AuthorHelper
import com.jaltevio.database.dbhelper.TacoHelper
import com.jaltevio.database.model.TopicDb
import com.jaltevio.model.Author
import com.jaltevio.model.Taco
import com.jaltevio.model.tacos.OnBoarding
import com.jaltevio.model.tacos.OnBoardingPage
import com.jaltevio.shared.EventBus
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function4

/**
 * An implementation of the [DiscoverRepository].
 */
class DiscoverTopicsRepository constructor(
    private val tacosListStore: TacosListDataStore,
    private val onBoardingStore: OnBoardingDataStore,
    private val tacoObjectStore: TacoObjectDataStore,
    private val tacoHelper: TacoHelper,
    private val authorHelper: AuthorHelper,
    private val notificationsSubscriber: TacoNotificationSync
) : DiscoverRepository {

    /**
     * Passed to Maybe.zip so the followed-author list and the author map are combined only after
     * both callables have produced a value.
     */
    private val zipAuthorsFunction: BiFunction<List<FollowedItem>, Map<String, Author>, List<FollowedItem>> =
        BiFunction(::mergeAuthorsWithTopics)

    /**
     * Receives, in order, the followed-author count, the followed-tag count, the topic lists and
     * the onboarding data from the four Singles zipped in getDiscoverItems.
     */
    private val topicsConvertFunction =
        Function4(::buildDiscoverList)

    // ////////////////////////////////
    // ///////// DiscoverRepository impl
    // ////////////////////////////////

    override fun getFollowedAuthors(): Maybe<List<FollowedItem>> {
        // fromCallable defers the helper query until subscription, and a null result completes the
        // Maybe as empty.
        val authorsSource = Maybe.fromCallable(::getFollowedAuthorsTopics)
        val mapSource = Maybe.fromCallable(::getAuthorsMap)

        // If either source is empty, the zipped Maybe completes empty without emitting a list.
        return Maybe.zip(authorsSource, mapSource, zipAuthorsFunction)
    }

    override fun getFollowedTags(): Maybe<List<FollowedItem>> {
        return Maybe.fromCallable(::getFollowedTagsTopics)
    }

    override fun getDiscoverItems(): Single<List<DiscoverItem>> {
        return Single.zip(
            getFollowedAuthorsCount(),
            getFollowedTagsCount(),
            getAllTopics(),
            getOnBoarding(),
            topicsConvertFunction
        )
    }

    override fun followTopics(items: List<FollowedItem>) = setTopicsSelected(items, true)

    override fun unfollowTopics(items: List<FollowedItem>) = setTopicsSelected(items, false)

    override fun selectTopic(item: DiscoverItem.TopicItem): Completable {
        return Completable.fromAction { setTopicSelectedSync(item) }
    }

    // ////////////////////////////////
    // ///////// Private functions
    // ////////////////////////////////

    private fun mergeAuthorsWithTopics(authorsTopics: List<FollowedItem>, authors: Map<String, Author>): List<FollowedItem> {
        // No followed authors means there is nothing to look up in the map.
        if (authorsTopics.isEmpty()) return listOf()

        return authorsTopics.map { followedAuthor ->
            authors[TacoHelper.simpleHashKeyCode(followedAuthor.key)]?.let {
                followedAuthor.withAuthorDetails(it)
            } ?: followedAuthor
        }
    }

    /**
     * If two authors share an id, toMap keeps the later one, and a null id throws here.
     */
    private fun toAuthorMap(authors: List<Author>): Map<String, Author> =
        authors.map { it.id!! to it }.toMap()

    private inline fun getFollowedTagsTopics() =
        tacoHelper.selectedTagTopics.map(::mapFollowedTag)

    private inline fun getFollowedAuthorsTopics() =
        tacoHelper.selectedAuthorsTopics.map(::mapFollowedAuthor)

    private fun getAuthorsMap() = toAuthorMap(authorHelper.authors)

    private fun buildDiscoverList(
        totalAuthorTopics: Long,
        totalTags: Long,
        allTopics: List<List<Taco>>,
        onBoarding: OnBoarding
    ): List<DiscoverItem> {
        // For two onboarding pages the result is: FollowedCount, GroupName(page 0), topics of
        // allTopics[0], Footer, GroupName(page 1), topics of allTopics[1], Footer.
        val items = ArrayList<DiscoverItem>()

        // The size is read before the iterator is moved, so the loop count does not depend on the
        // iterator's position.
        val originSize = onBoarding.size()

        // reset the iterator
        onBoarding.reset()

        // One advance after reset positions current on the first page before the loop reads it.
        onBoarding.advance()

        // add the header
        items.add(DiscoverItem.FollowedCount(totalAuthorTopics, totalTags))
        // allTopics is indexed by page position, so it needs at least originSize entries or the
        // loop throws IndexOutOfBoundsException.
        if (originSize > 0)
            for (i in 0 until originSize) {
                // add the page
                items.add(onBoarding.current.mapToPageItem())

                // advance to the next page
                onBoarding.advance()
                // add the page topics
                items.addAll(allTopics[i].mapToDiscoverTopicItems())
                // add separator
                items.add(DiscoverItem.Footer)
            }
        return items
    }

    /**
     * The store's result is cast without a check, so a different element type fails only when the
     * lists are used.
     */
    @Suppress("UNCHECKED_CAST")
    private inline fun getAllTopics() =
        tacosListStore.load(TacosListDataStore.ALL_TOPICS) as Single<List<List<Taco>>>

    private inline fun getFollowedAuthorsCount() = Single.fromCallable { tacoHelper.followedAuthorsCount }

    private inline fun getFollowedTagsCount() = Single.fromCallable { tacoHelper.followedTagsCount }
    private inline fun mapFollowedAuthor(tacoDb: TopicDb) =
        FollowedItem(FollowedItem.ItemType.AUTHOR, tacoDb.name.orEmpty(), tacoDb.key)

    private inline fun mapFollowedTag(tacoDb: TopicDb) =
        FollowedItem(FollowedItem.ItemType.TAG, tacoDb.name.orEmpty(), tacoDb.key)

    private fun FollowedItem.withAuthorDetails(author: Author): FollowedItem =
        FollowedItem(FollowedItem.ItemType.AUTHOR, name, key, author.imageUrl, isSelected)

    private inline fun getOnBoarding() = Single.fromCallable { onBoardingStore.getOnBoarding() }

    /**
     * A page with a null settingsTitle throws here and fails the whole discover list.
     */
    private inline fun OnBoardingPage.mapToPageItem(): DiscoverItem.GroupName =
        DiscoverItem.GroupName(this.settingsTitle!!)

    private fun List<Taco>?.mapToDiscoverTopicItems(): List<DiscoverItem> {
        // A missing or empty topic list still leaves the page's header and footer in the result.
        if (this.isNullOrEmpty()) return listOf()

        // blockingGet is used because buildDiscoverList must return a plain list, and the mapping
        // over an in-memory list finishes synchronously.
        return Observable.fromIterable(this)
            .map { it.mapToDiscoverTopicItem() }
            .toList()
            .blockingGet()
    }

    private fun Taco.mapToDiscoverTopicItem() =
        DiscoverItem.TopicItem(name, key, label, isEnabled)

    private fun setTopicsSelected(items: List<FollowedItem>, isSelected: Boolean) {
        // An empty request posts no SelectedTopicsUpdatedEvent.
        if (items.isEmpty()) return

        items.forEach {
            updateTopicSelection(it.key, isSelected)
            // Authors are also marked followed in authorHelper under the same hashed key used by
            // mergeAuthorsWithTopics.
            if (it.isAuthor) authorHelper.setFollowed(TacoHelper.simpleHashKeyCode(it.key), isSelected)
        }
        // Only one event is posted after all items are written, not one per item.
        EventBus.bus.post(SelectedTopicsUpdatedEvent.createFromFollowed())
    }

    private fun setTopicSelectedSync(item: DiscoverItem.TopicItem) {
        updateTopicSelection(item.key, item.isSelected)
        EventBus.bus.post(SelectedTopicsUpdatedEvent.createFromDiscover())
    }

    private fun updateTopicSelection(key: String, isEnabled: Boolean) {
        tacoHelper.setTopicSelected(key, isEnabled)
        // Both caches are invalidated after the helper write, so the next load reads the new
        // selection instead of stale cached data.
        tacoObjectStore.invalidate(key)
        tacosListStore.invalidate()
        // The notification flag is passed as the opposite of isEnabled.
        notificationsSubscriber.setTacoNotification(key, !isEnabled)
    }
}
