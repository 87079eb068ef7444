/*
 * Builds DiscoverTopicsRepository over the data stores and helpers of a ContentSyncFixture's graph
 * after the config request has finished, so the topics and groups come from the server config.
 * Push tagging goes through TacoNotificationSync with an AirshipService object that records each
 * addTag and removeTag as +label or -label in pushTags. The follow test also builds the topics
 * pager view model over the stored topics and reads its latest state, so a change made through
 * DiscoverInteractor shows up in the stories tabs. The author test writes authors through
 * TacoHelper and AuthorHelper and reads them back through the repository.
 */
package com.solrodor.news.integration.discover

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.DiscoverInteractor
import app.discover.DiscoverTestSupport
import app.model.DiscoverClickEvent
import app.model.DiscoverClickResult
import app.model.DiscoverItem
import app.model.FollowedItem
import com.jaltevio.database.OnBoardingDataStore
import com.jaltevio.database.TacoObjectDataStore
import com.jaltevio.database.TacosListDataStore
import com.jaltevio.database.dbhelper.AuthorHelper
import com.jaltevio.database.dbhelper.TacoHelper
import com.jaltevio.model.Author
import com.jaltevio.notifications.AirshipService
import com.jaltevio.shared.util.SchedulerProvider
import com.solrodor.library.ContentSyncFixture
import com.solrodor.library.data.network.UpdateManager
import com.solrodor.library.data.network.topic.TopicLocker
import com.solrodor.news.analytics.TestAnalytics
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerActionProcessor
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerIntent
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerViewModel
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerViewState
import com.solrodor.news.utils.TacoNotificationSync
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The Discover data over the topics the content server's config stored, joined to the stories tabs and push tags. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DiscoverTopicsRepositoryTest {

    private lateinit var fixture: ContentSyncFixture
    private lateinit var repository: DiscoverTopicsRepository
    /**
     * Tag calls in order with a + or - prefix, so following then unfollowing sport reads
     * ["+sport", "-sport"].
     */
    private val pushTags = mutableListOf<String>()
    /**
     * Owns the view model created in storiesTabs; tearDown clears it before the fixture it reads
     * from is stopped.
     */
    private val store = ViewModelStore()

    /**
     * Only addTag and removeTag record anything; every other method does nothing and getChannelId
     * returns null.
     */
    private val airship = object : AirshipService {
        override fun initialize(application: Application) {}
        override fun setPushEnabled(pushEnabled: Boolean) {}
        override fun addTag(label: String) { pushTags += "+$label" }
        override fun removeTag(label: String) { pushTags += "-$label" }
        override fun setTags(tags: Set<String>) {}
        override fun getChannelId(): String? = null
    }

    @Before
    fun setUp() {
        fixture = ContentSyncFixture()
        // Blocks until the config request completes, so the groups and topics the assertions
        // expect are stored before the repository is built.
        UpdateManager.INSTANCE.configRequestCompletable.blockingAwait()
        val graph = fixture.graph
        // The same store instance goes to the repository and to TacoNotificationSync.
        val tacos = graph.get(TacosListDataStore::class.java)
        repository = DiscoverTopicsRepository(tacos, graph.get(OnBoardingDataStore::class.java),
            graph.get(TacoObjectDataStore::class.java), graph.get(TacoHelper::class.java),
            graph.get(AuthorHelper::class.java), TacoNotificationSync(airship, tacos))
    }

    @After
    fun tearDown() {
        store.clear()
        fixture.stop()
    }

    /**
     * Builds the pager view model in the test's store with both processor schedulers set to
     * trampoline, so processing runs on the calling thread, and keeps the latest view state. The
     * returned function reads that state's topic keys each time it is called, so every call sees
     * the tabs as they are then; last!! fails if no state has been emitted.
     */
    private fun storiesTabs(): () -> List<String> {
        val analytics = TestAnalytics.initialized(RuntimeEnvironment.getApplication())
        val processor = TopicsPagerActionProcessor(fixture.graph.get(TacosListDataStore::class.java), analytics,
            fixture.graph.get(TopicLocker::class.java), Schedulers.trampoline(), Schedulers.trampoline())
        val viewModel = ViewModelProvider(store, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                TopicsPagerViewModel(processor, analytics, SchedulerProvider.DefaultSchedulerProvider()) as T
        }).get(TopicsPagerViewModel::class.java)
        var last: TopicsPagerViewState? = null
        viewModel.getViewStates().subscribe { last = it }
        // Only InitialIntent is ever sent, so the tab changes the test sees later come from the
        // view model reacting to the stored topics, not from further intents.
        viewModel.bindIntents(PublishSubject.create<TopicsPagerIntent>().startWith(TopicsPagerIntent.InitialIntent))
        return { last!!.topics.map { it.key } }
    }

    @Test
    fun listsTheConfigGroupsWithTheirTopicsAfterTheFollowedCounts() {
        // FollowedCount(0, 0) comes first, then each config group in order as its name, its topics
        // and a Footer; Top stories and Politics are the selected ones, matching the two tabs the
        // follow test starts with.
        assertEquals(listOf(
            DiscoverItem.FollowedCount(0, 0),
            DiscoverItem.GroupName("News"),
            DiscoverItem.TopicItem("Top stories", "top_stories", "41", true),
            DiscoverItem.TopicItem("Politics", "politics", "42", true),
            DiscoverItem.Footer,
            DiscoverItem.GroupName("Sport"),
            DiscoverItem.TopicItem("Sport", "sport", "43", false),
            DiscoverItem.Footer,
            DiscoverItem.GroupName("Podcasts"),
            DiscoverItem.TopicItem("Podcasts", "podcasts", "44", false),
            DiscoverItem.Footer
        ), repository.getDiscoverItems().blockingGet())
    }

    @Test
    fun followingATopicWhileSignedInMakesItAStoriesTabAndUnfollowingTakesItAway() {
        val tabs = storiesTabs()
        assertEquals(listOf("top_stories", "politics"), tabs())
        // Sso(true) gives the signed-in case the test name describes, so the toggle reaches the
        // repository.
        val interactor = DiscoverInteractor(DiscoverTestSupport.Sso(true), repository,
            DiscoverTestSupport.Navigation(), DiscoverTestSupport.Analytics())
        // The item's isSelected flag decides the direction: true here follows sport, and setting
        // the same object to false below unfollows it.
        val sport = DiscoverItem.TopicItem("Sport", "sport", "43", true)

        assertEquals(DiscoverClickResult.TopicToggled(sport),
            interactor.handleClickEvent(DiscoverClickEvent.ToggleTopic(sport)).blockingGet())
        // The new tab is appended after the existing ones, not sorted in.
        assertEquals(listOf("top_stories", "politics", "sport"), tabs())

        sport.isSelected = false
        interactor.handleClickEvent(DiscoverClickEvent.ToggleTopic(sport)).blockingGet()
        assertEquals(listOf("top_stories", "politics"), tabs())
        assertEquals(listOf("+sport", "-sport"), pushTags)
    }

    @Test
    fun followedAuthorsGetTheirStoredPictureAndUnfollowingClearsTheAuthorRecord() {
        val graph = fixture.graph
        val tacoHelper = graph.get(TacoHelper::class.java)
        val authorHelper = graph.get(AuthorHelper::class.java)
        // Ann has a picture URL and also gets an author record below; Bob has neither.
        val ann = Author("501", "Ann Writer", "http://localhost/ann.jpg", null, null, true)
        val bob = Author("502", "Bob Writer", null, null, null, true)
        listOf(ann, bob).forEach {
            tacoHelper.saveAuthorTaco(it, "http://localhost/authors/${it.id}")
            tacoHelper.setAuthorFollowed(it, true)
        }
        authorHelper.insertOrUpdate(ann)

        // Keys are author_ plus the author id; Bob's item leaves the picture at FollowedItem's
        // default, since no picture is stored for him.
        val followed = repository.getFollowedAuthors().blockingGet()
        assertEquals(listOf(
            FollowedItem(FollowedItem.ItemType.AUTHOR, "Ann Writer", "author_501", "http://localhost/ann.jpg"),
            FollowedItem(FollowedItem.ItemType.AUTHOR, "Bob Writer", "author_502")
        ), followed)

        // Unfollowing only Ann also clears her followed state in the author table, and she drops
        // out of the followed list.
        repository.unfollowTopics(followed.take(1))
        assertFalse(authorHelper.isFollowed("501"))
        assertEquals(listOf("Bob Writer"), repository.getFollowedAuthors().blockingGet().map { it.name })
    }
}
