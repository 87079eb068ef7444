/*
 * Turns repository content and adapter click events into Rx results for DiscoverFragment, and
 * carries out the navigation the fragment asks for. getContent passes the repository items through
 * unchanged on phones and groups topics under their headers on tablets. handleClickEvent returns
 * one Single per click. Sign-in-gated actions check ssoHandler.isShowing when that Single is built
 * and yield RegistrationRequired when it is false. The other actions run their repository and
 * analytics Completables before emitting a result.
 */
package app

import android.app.Activity
import app.model.DiscoverClickEvent
import app.model.DiscoverClickResult
import app.model.DiscoverItem
import app.model.DiscoverRepository
import com.jaltevio.discover.util.FragmentHost
import io.reactivex.Completable
import io.reactivex.Single

class DiscoverInteractor(
        private val ssoHandler: FragmentHost,
        private val repository: DiscoverRepository,
        private val navigation: DiscoverActions,
        private val analytics: Analytics2
) {

    fun getContent(isTablet: Boolean): Single<List<DiscoverItem>> {
        return repository
                .getDiscoverItems()
                .applyTabletLayout(isTablet)
    }

    /**
     * OpenTopic only records analytics here; navigation happens later through openTopic when the
     * fragment handles TopicOpened.
     */
    fun handleClickEvent(clickEvent: DiscoverClickEvent): Single<DiscoverClickResult> = when (clickEvent) {
        is DiscoverClickEvent.ToggleTopic -> toggleTopic(clickEvent.item)
        is DiscoverClickEvent.OpenTopic -> analytics.trackTopicOpened2(clickEvent.item).toSingleDefault(DiscoverClickResult.TopicOpened(clickEvent.item))
        is DiscoverClickEvent.AuthorsClicked -> authorsClickResult()
        is DiscoverClickEvent.TagsClicked -> tagsClickResult()
    }

    /**
     * For both authors and tags, isShowing is read when this method runs, not on subscription, so
     * its value at click time picks the branch.
     */
    private fun authorsClickResult(): Single<DiscoverClickResult> = if (ssoHandler.isShowing) trackAuthorsOpened().toSingleDefault(DiscoverClickResult.FollowedAuthorsOpened) else Single.just(DiscoverClickResult.RegistrationRequired)
    private fun tagsClickResult(): Single<DiscoverClickResult> = if (ssoHandler.isShowing) trackTagsOpened().toSingleDefault(DiscoverClickResult.FollowedTagsOpened) else Single.just(DiscoverClickResult.RegistrationRequired)

    fun openTags() = navigation.onBack()

    fun openAuthors() = navigation.onTopicsOpened()

    fun openTopic(topic: DiscoverItem.TopicItem) {
        navigation.onOpenUrl(topic.key, topic.name)
    }

    private fun Single<List<DiscoverItem>>.applyTabletLayout(tablet: Boolean): Single<List<DiscoverItem>> = run {
        if (tablet) {
            map { topics ->
                groupTopics(topics)
            }
        } else {
            this
        }
    }

    /**
     * Collects the topic items that follow each group header into a single topic group.
     */
    private fun groupTopics(topics: List<DiscoverItem>): List<DiscoverItem> {
        // For [FollowedCount, GroupName A, T1, T2, GroupName B, GroupName C, T3] the result is
        // [FollowedCount, TopicGroup(A, [T1, T2]), TopicGroup(C, [T3])]. Empty group B is dropped,
        // and FollowedCount is added in place when met, so it comes before any group still being
        // collected.
        val result = mutableListOf<DiscoverItem>()
        var currentGroup = mutableListOf<DiscoverItem.TopicItem>()
        var currentGroupName = ""

        // Items other than counts, headers and topics are left out of the tablet list.
        topics.forEach { item ->
            when (item) {
                is DiscoverItem.FollowedCount -> result.add(item)
                is DiscoverItem.GroupName -> {
                    // add group
                    if (currentGroup.isNotEmpty()) {
                        result.add(DiscoverItem.TopicGroup(currentGroupName, currentGroup))
                    }
                    currentGroupName = item.title
                    // A new list rather than clear(), so the list already passed to the finished
                    // TopicGroup is not changed afterwards.
                    currentGroup = mutableListOf()
                }
                is DiscoverItem.TopicItem -> currentGroup.add(item)
                else -> {}
            }
        }
        // Flushes the last group, which no following header would close.
        if (currentGroup.isNotEmpty()) {
            result.add (DiscoverItem.TopicGroup (currentGroupName, currentGroup))
        }
        return result
    }

    private fun toggleTopic(topic: DiscoverItem.TopicItem): Single<DiscoverClickResult> = if (ssoHandler.isShowing) {
        // concatArray runs the analytics only after selectTopic completes; if selection fails,
        // tracking is skipped and the Single errors.
        Completable.concatArray(
                repository.selectTopic(topic),
                analytics.trackTopicSelected2(topic))
                .toSingleDefault(DiscoverClickResult.TopicToggled(topic))
    } else {
        Single.just(DiscoverClickResult.RegistrationRequired)
    }

    private fun trackAuthorsOpened() = Completable.fromCallable {
        analytics.trackFollowedAuthorsOpened()
    }

    private fun trackTagsOpened(): Completable = Completable.fromCallable {
        analytics.trackFollowedTagsOpened()
    }

    private fun Analytics2.trackTopicSelected2(topic: DiscoverItem.TopicItem) = Completable.fromAction { trackTopicSelected(topic) }
    private fun Analytics2.trackTopicOpened2(topic: DiscoverItem.TopicItem) = Completable.fromCallable { trackTopicOpened(topic) }

    companion object {

        /**
         * Builds the interactor from the shared config, resolving navigation for the given
         * activity.
         */
        fun create(
                ssoHandler: FragmentHost,
                activity: Activity,
                config: DiscoverConfigHolder.Config
        ): DiscoverInteractor = DiscoverInteractor(
                ssoHandler = ssoHandler,
                repository = config.repository,
                navigation = config.navigationProvider(activity),
                analytics = config.analytics
        )
    }
}
