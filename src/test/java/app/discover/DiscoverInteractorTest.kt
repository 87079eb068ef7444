/*
 * Exercises the Discover click and content logic directly, with no screen involved. Each call
 * builds a new interactor around a sign-in object in the given state, sharing the recording
 * repository, navigation and analytics from DiscoverTestSupport. Results are read with
 * blockingGet, and the recorded maps and lists then show what each click changed.
 */
package app.discover

import app.DiscoverInteractor
import app.model.DiscoverClickEvent
import app.model.DiscoverClickResult
import app.model.DiscoverItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DiscoverInteractorTest {

    private val repository = DiscoverTestSupport.Repository()
    private val analytics = DiscoverTestSupport.Analytics()
    private val navigation = DiscoverTestSupport.Navigation()

    private fun interactor(loggedIn: Boolean) =
        DiscoverInteractor(DiscoverTestSupport.Sso(loggedIn), repository, navigation, analytics)

    @Test
    fun followingATopicWhileSignedInStoresItAndThenUnfollowingClearsIt() {
        val topic = DiscoverItem.TopicItem("Football", "football", "", true)
        // The toggle stores the topic's own isSelected value under its key ("football"), records
        // one selection event, and echoes the topic back in the result.
        val result = interactor(true).handleClickEvent(DiscoverClickEvent.ToggleTopic(topic)).blockingGet()
        assertEquals(DiscoverClickResult.TopicToggled(topic), result)
        assertEquals(true, repository.selected["football"])
        assertEquals(listOf("topic selected Football"), analytics.events)

        // The flag is changed on the same object before the second click, and the repository then
        // stores false. This shows the toggle writes the item's current state rather than
        // inverting what is stored.
        topic.isSelected = false
        interactor(true).handleClickEvent(DiscoverClickEvent.ToggleTopic(topic)).blockingGet()
        assertEquals(false, repository.selected["football"])
    }

    @Test
    fun everyClickWhileSignedOutAsksForRegistrationAndTouchesNothing() {
        val topic = DiscoverItem.TopicItem("Football", "football", "", true)
        // Toggling a topic, opening authors and opening tags all need sign-in. None of them may
        // reach the repository or analytics first.
        listOf(DiscoverClickEvent.ToggleTopic(topic), DiscoverClickEvent.AuthorsClicked, DiscoverClickEvent.TagsClicked).forEach {
            assertEquals(DiscoverClickResult.RegistrationRequired, interactor(false).handleClickEvent(it).blockingGet())
        }
        assertTrue(repository.selected.isEmpty())
        assertTrue(analytics.events.isEmpty())
    }

    @Test
    fun tabletsGetTopicsGroupedUnderTheirGroupNames() {
        val t1 = DiscoverItem.TopicItem("A1", "a1", "", false)
        val t2 = DiscoverItem.TopicItem("B1", "b1", "", true)
        val counts = DiscoverItem.FollowedCount(2, 3)
        // With tablet grouping, each GroupName collects the topics that follow it up to a Footer,
        // and footers are dropped. 'Empty' has no topic before the next name, so it produces no
        // group, while the followed counts pass through unchanged. Without tablet grouping the
        // list comes back exactly as stored.
        repository.items = listOf(counts, DiscoverItem.GroupName("A"), t1, DiscoverItem.Footer,
            DiscoverItem.GroupName("Empty"), DiscoverItem.GroupName("B"), t2, DiscoverItem.Footer)
        assertEquals(listOf(counts, DiscoverItem.TopicGroup("A", listOf(t1)), DiscoverItem.TopicGroup("B", listOf(t2))),
            interactor(true).getContent(true).blockingGet())
        assertEquals(repository.items, interactor(true).getContent(false).blockingGet())
    }

    @Test
    fun openingATopicNavigatesByItsKeyAndName() {
        val topic = DiscoverItem.TopicItem("Football", "football", "", false)
        // Opening a topic works while signed out and only echoes the topic back. Navigation
        // happens in the separate openTopic call, which passes the key as the URL and the name as
        // the title.
        val result = interactor(false).handleClickEvent(DiscoverClickEvent.OpenTopic(topic)).blockingGet()
        assertEquals(DiscoverClickResult.TopicOpened(topic), result)
        interactor(false).openTopic(topic)
        assertEquals(listOf("open football Football"), navigation.calls)
    }
}
