/*
 * Holds in-memory implementations of the sign-in, repository, analytics and navigation interfaces
 * that record what they are asked to do. It also holds a scheduler provider that runs all Rx work
 * on the calling thread. initialize() places them in the Discover configuration holder, which is
 * global, so each test must call it before building screens or view models. Navigation is handed
 * over as a lambda and content updates as an observable that never emits.
 */
package app.discover

import app.DiscoverActions
import app.DiscoverConfigHolder
import app.Analytics2
import app.model.ContentSource
import app.model.DiscoverItem
import app.model.DiscoverRepository
import app.model.FollowedItem
import androidx.fragment.app.FragmentManager
import com.jaltevio.discover.util.FragmentHost
import com.jaltevio.shared.util.SchedulerProvider
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.schedulers.Schedulers

/** In-memory stand-ins for what the Discover config holder is given, with Rx work run in place. */
object DiscoverTestSupport {

    class Sso(var loggedIn: Boolean) : FragmentHost {
        var shown = 0
        /**
         * isShowing simply mirrors loggedIn, and showIn only counts calls, so tests can see how
         * often a login dialog was requested.
         */
        override val isShowing get() = loggedIn
        override val tag = "LoginDialogFragment"
        override fun showIn(fragmentManager: FragmentManager) { shown++ }
    }

    class Repository(var items: List<DiscoverItem> = emptyList()) : DiscoverRepository {
        val selected = mutableMapOf<String, Boolean>()
        val tags = mutableListOf<FollowedItem>()
        /**
         * fromCallable reads items at each subscription, so assigning a new list changes what the
         * next load returns.
         */
        override fun getDiscoverItems(): Single<List<DiscoverItem>> = Single.fromCallable { items }
        /**
         * Nothing is written until the Completable is subscribed. It then stores the item's
         * current isSelected under its key, overwriting any earlier value.
         */
        override fun selectTopic(item: DiscoverItem.TopicItem) = Completable.fromAction { selected[item.key] = item.isSelected }
        override fun getFollowedTags(): Maybe<List<FollowedItem>> = Maybe.fromCallable { tags.toList() }
        override fun getFollowedAuthors(): Maybe<List<FollowedItem>> = Maybe.just(emptyList())
        /**
         * Followed tags are appended with isSelected cleared, so restored tags come back
         * unselected and after any tags already stored.
         */
        override fun followTopics(items: List<FollowedItem>) { tags.addAll(items.map { it.copy(isSelected = false) }) }
        /**
         * Removes every stored tag whose key matches any of the given items, so keys rather than
         * object identity decide what is unfollowed.
         */
        override fun unfollowTopics(items: List<FollowedItem>) { tags.removeAll { t -> items.any { it.key == t.key } } }
    }

    class Analytics : Analytics2 {
        val events = mutableListOf<String>()
        override fun trackFollowedTagsOpened() { events += "tags opened" }
        override fun trackTagSelected(item: FollowedItem) { events += "tag selected ${item.name}" }
        override fun trackTagDeselected(item: FollowedItem) { events += "tag deselected ${item.name}" }
        override fun trackTopicOpened(topic: DiscoverItem.TopicItem) { events += "topic opened ${topic.name}" }
        override fun trackTopicSelected(topic: DiscoverItem.TopicItem) { events += "topic selected ${topic.name}" }
        override fun trackTagClicked(item: FollowedItem) { events += "tag clicked ${item.name}" }
        override fun trackFollowedAuthorsOpened() { events += "authors opened" }
    }

    class Navigation : DiscoverActions {
        val calls = mutableListOf<String>()
        override fun onOpenUrl(url: String, title: String) { calls += "open $url $title" }
        override fun onTopicsOpened() { calls += "authors" }
        override fun onBack() { calls += "tags" }
    }

    /**
     * Every scheduler is trampoline and both transformers return the stream unchanged. subscribeOn
     * and observeOn therefore stay on the calling thread, and results are ready when the
     * triggering call returns.
     */
    val inPlace = object : SchedulerProvider {
        override fun io(): Scheduler = Schedulers.trampoline()
        override fun ui(): Scheduler = Schedulers.trampoline()
        override fun background(): Scheduler = Schedulers.trampoline()
        override fun sequential(): Scheduler = Schedulers.trampoline()
        override fun <T> singleTransformer(): SingleTransformer<T, T> = SingleTransformer { it }
        override fun <T> observableTransformer(): ObservableTransformer<T, T> = ObservableTransformer { it }
    }

    fun initialize(sso: Sso, repository: Repository, analytics: Analytics, navigation: Navigation, tablet: Boolean = false) {
        DiscoverConfigHolder.initialize(DiscoverConfigHolder.Config(
            sso, repository, analytics, { navigation }, Observable.never<ContentSource>(), inPlace, tablet))
    }
}
