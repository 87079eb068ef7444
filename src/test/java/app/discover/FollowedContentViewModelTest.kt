/*
 * Drives the followed-content view model through a subject of intents and keeps the latest emitted
 * view state in state, so each assertion sees the state after the last intent. setUp first seeds
 * three tags in the repository. It then builds the model from that repository's load, unfollow and
 * follow functions, and subscribes to viewStates before binding the intents so that the states
 * produced by the first intent are caught.
 */
package app.discover

import app.followed.content.FollowedContentViewModel
import app.followed.content.FollowedContentViewModelFactory
import app.model.FollowedItem
import com.jaltevio.discover.followed_content.mvi.FollowedIntent
import com.jaltevio.discover.followed_content.mvi.FollowedViewState
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class FollowedContentViewModelTest {

    private val repository = DiscoverTestSupport.Repository()
    private val analytics = DiscoverTestSupport.Analytics()
    private val intents = PublishSubject.create<FollowedIntent>()
    private lateinit var state: FollowedViewState

    /**
     * The key is the lowercased name, for example "football", and unfollowing matches stored tags
     * by this key.
     */
    private fun tag(name: String) = FollowedItem(FollowedItem.ItemType.TAG, name, name.lowercase())

    @Before
    fun setUp() {
        DiscoverTestSupport.initialize(DiscoverTestSupport.Sso(true), repository, analytics, DiscoverTestSupport.Navigation())
        repository.tags += listOf(tag("Football"), tag("Rugby"), tag("Tennis"))
        val viewModel = FollowedContentViewModelFactory(repository::getFollowedTags, repository::unfollowTopics,
            repository::followTopics, analytics).create(FollowedContentViewModel::class.java)
        viewModel.viewStates.subscribe { state = it }
        viewModel.bindIntents(intents)
    }

    @Test
    fun loadShowsTheTagsWithASpacingRowAndOpensNothing() {
        intents.onNext(FollowedIntent.Initial)
        // Loading appends a spacing row with an empty name after the three tags, giving four rows.
        assertEquals(listOf("Football", "Rugby", "Tennis", ""), state.items.map { it.name })
        assertEquals(FollowedItem.ItemType.SPACING, state.items.last().type)
        assertNull(state.openItem)
        assertFalse(state.isEditMode)
    }

    @Test
    fun editModeSelectDeleteAndUndo() {
        intents.onNext(FollowedIntent.Initial)
        // Every intent carries the current item list along with its target, so the test passes
        // state.items from the latest state. A long click turns edit mode on and selects only the
        // pressed item.
        intents.onNext(FollowedIntent.LongClick(state.items, state.items[0]))
        assertTrue(state.isEditMode)
        assertEquals(listOf(true, false, false), state.items.take(3).map { it.isSelected })
        intents.onNext(FollowedIntent.ToggleItem(state.items, state.items[2]))
        assertEquals(listOf(true, false, true), state.items.take(3).map { it.isSelected })

        // Delete unfollows the selected items, Football and Tennis, and keeps them in deletedItems
        // for undo. Edit mode stays on, and a deselection is tracked for each removed tag.
        intents.onNext(FollowedIntent.DeleteItems(state.items))
        assertEquals(listOf("Rugby"), repository.tags.map { it.name })
        assertEquals(listOf("Football", "Tennis"), state.deletedItems.map { it.name })
        assertTrue(state.isEditMode)
        assertTrue(analytics.events.containsAll(listOf("tag deselected Football", "tag deselected Tennis")))

        intents.onNext(FollowedIntent.UndoDeletedItems(state.deletedItems))
        // Undo follows the items again by appending them, so the repository order becomes Rugby,
        // Football, Tennis. That is why these checks compare sets.
        assertEquals(setOf("Football", "Rugby", "Tennis"), repository.tags.map { it.name }.toSet())
        assertEquals(setOf("Football", "Rugby", "Tennis"), state.items.map { it.name }.toSet())
        assertTrue(state.deletedItems.isEmpty())
    }

    @Test
    fun openingAnItemIsTrackedAndClearedOnceOpened() {
        intents.onNext(FollowedIntent.Initial)
        intents.onNext(FollowedIntent.OpenItem(state.items, state.items[1]))
        assertEquals(listOf("tag clicked Rugby"), analytics.events)
        assertNull("ItemOpened follows OpenItem and clears it", state.openItem)
    }
}
