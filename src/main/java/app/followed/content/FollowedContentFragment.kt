/*
 * Shows a list of followed items and runs it through an MVI view model, rendering each state that
 * comes back. onViewCreated tints the delete button, then builds the adapter and layout manager,
 * and only then binds the view model. Binding subscribes to viewStates and feeds one merged intent
 * stream into bindIntents. That stream carries an initial intent, adapter and snackbar events
 * pushed through the clicks subject, delete-button clicks, and outside topic updates. renderState
 * either hands an item to the navigator or updates the list, delete button, callback and empty
 * placeholder. Subclasses supply the view model, empty-state title, empty animation and analytics
 * name.
 */
package app.followed.content

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.DiscoverActions
import app.DiscoverConfigHolder
import app.R
import app.discover.followed.ui.FollowedContentAdapter
import app.model.ContentSource
import app.model.FollowedItem

import com.airbnb.lottie.LottieAnimationView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding3.view.clicks
import com.jaltevio.discover.followed_content.mvi.FollowedIntent
import com.jaltevio.discover.followed_content.mvi.FollowedViewState
import com.jaltevio.sharedui.ext.isActivityFinished

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

abstract class FollowedContentFragment : Fragment() {

    /**
     * Null until setCallback is called; while null, renderState skips the select-all and edit-mode
     * calls.
     */
    private var callback: FollowedContentListener? = null
    /**
     * Assigned in setupRecyclerView, and it must be assigned before any state renders. Reading a
     * lateinit before assignment throws, and onDestroyView reads it unconditionally.
     */
    private lateinit var contentAdapter: FollowedContentAdapter
    /**
     * Shared event bus: the adapter, the undo snackbar action and enableEditMode all push into it,
     * and getClickEvents maps its events to intents. A PublishSubject drops events emitted while
     * nothing is subscribed.
     */
    val clicks: PublishSubject<FollowedContentEvent> = PublishSubject.create()
    /**
     * Mirrors the edit flag of the last rendered state; only renderState writes it.
     */
    var isEditMode: Boolean = false
        private set
    /**
     * The view lookups below are resolved on each use against the current view. view!! throws if
     * no view exists at that moment.
     */
    private val deleteButton: FloatingActionButton get() = view!!.findViewById<FloatingActionButton>(R.id.followed_content_delete_button)
    /**
     * Resolved on first use, which requires an attached activity because requireActivity throws
     * otherwise. The instance is then cached for this fragment object.
     */
    private val itemNavigator: DiscoverActions by lazy { DiscoverConfigHolder.config.navigationProvider(requireActivity()) }
    private val recyclerView: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.followed_content_recyclerView)
    /**
     * Cleared rather than disposed in onDestroyView, so the same container accepts new
     * subscriptions when the view is recreated.
     */
    private val disposables = CompositeDisposable()
    private val lottieAnimationView: LottieAnimationView get() = view!!.findViewById<LottieAnimationView>(R.id.followed_empty_animation)
    private val emptyTitleView: TextView get() = view!!.findViewById<TextView>(R.id.followed_empty_title)

    /**
     * Inflated with attachToRoot false; the container only supplies layout params.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_followed_item, container, false)
    }

    /**
     * Subscriptions are dropped and the adapter disposed before super, while the view still
     * exists.
     */
    override fun onDestroyView() {
        Timber.d("#onDestroyView")
        disposables.clear()
        contentAdapter.dispose()
        super.onDestroyView()
    }

    /**
     * setupRecyclerView must run before bindViewModel, because rendering a state calls
     * updateContent and the intent mappers read contentAdapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("#onViewCreated")
        tintDeleteButton();
        setupRecyclerView()
        bindViewModel()
    }

    private fun tintDeleteButton() {
        ImageViewCompat.setImageTintList(deleteButton,
                ColorStateList.valueOf(ContextCompat.getColor(
                        requireContext(), R.color.colorOnPrimary
                ))
        )
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button takes no layout space.
     */
    private fun setDeleteButtonVisible(visible2: Boolean) {
        deleteButton.visibility = when (visible2) {
            true -> View.VISIBLE
            else -> View.GONE
        }
    }

    // Reloads the list when followed topics change anywhere except the discover screen
    private fun topicsListUpdated(): Observable<FollowedIntent.ItemUpdated> =
            DiscoverConfigHolder.config.topicsUpdatedObservable.doOnSubscribe { disposables.add(it) }.filter { it != ContentSource.DISCOVER }
                    .map { FollowedIntent.ItemUpdated }

    private fun updateContent(content: List<FollowedItem>, isEditMode: Boolean) {
        contentAdapter.setItems(content, isEditMode)
    }

    /**
     * createViewModel is called on every onViewCreated; the subclass decides whether that returns
     * a new instance. The state subscription is owned here, while the intent subscription is held
     * by the view model.
     */
    private fun bindViewModel() {
        createViewModel().apply {
            disposables.add(viewStates.subscribe { renderState(it) })
            bindIntents(getIntents())
        }
    }

    /**
     * Events that need the list take a snapshot of contentAdapter.itemsList when the event
     * arrives, so intents describe what is on screen. DeleteItems and UndoClick instead carry the
     * lists stored in the event itself.
     */
    private fun getClickEvents(): Observable<FollowedIntent> =
            clicks.map {
                // This is a when expression with no else branch, so it must cover every subtype of
                // FollowedContentEvent. A new subtype needs a branch here to compile.
                return@map when (it) {
                    is FollowedContentEvent.LongClick -> FollowedIntent.LongClick(contentAdapter.itemsList, it.item)
                    is FollowedContentEvent.EnableEditMode -> FollowedIntent.ToggleEditMode(contentAdapter.itemsList)
                    is FollowedContentEvent.DeleteItems -> FollowedIntent.DeleteItems(it.items)
                    is FollowedContentEvent.ToggleItem -> FollowedIntent.ToggleItem(contentAdapter.itemsList, it.item)
                    is FollowedContentEvent.OpenFollowedContent -> FollowedIntent.OpenItem(contentAdapter.itemsList, it.item)
                    is FollowedContentEvent.UndoClick -> FollowedIntent.UndoDeletedItems(it.deletedItems)
                }
            }

    /**
     * Every click sends the whole current adapter list, not a pre-filtered selection.
     */
    private fun getDeleteButtonClicks(): Observable<FollowedIntent.DeleteItems> {
        return deleteButton.clicks().map { FollowedIntent.DeleteItems(contentAdapter.itemsList) }
    }

    /**
     * merge subscribes to its sources in order, and just emits synchronously, so Initial is the
     * first intent. The view model maps it to LoadItems.
     */
    private fun getIntents(): Observable<FollowedIntent> {
        return Observable.merge(Observable.just(FollowedIntent.Initial),
                getClickEvents(),
                getDeleteButtonClicks(),
                topicsListUpdated())
    }

    /**
     * Returns without navigating if the hosting activity is finished; otherwise passes the item's
     * key and name to the navigator.
     */
    private fun openItem(item: FollowedItem) {
        if (activity.isActivityFinished()) return
        itemNavigator.onOpenUrl(item.key, item.name
        )
    }

    /**
     * The undo snackbar appears for each rendered state whose deletedItems is non-empty, whichever
     * branch follows.
     */
    private fun renderState(viewState: FollowedViewState) {
        when (viewState.deletedItems.isEmpty()) {
            false -> showUndoSnackbar(viewState.deletedItems)
            true -> Unit
        }
        isEditMode = viewState.isEditMode
        // Only a null openItem renders the list; any other value goes to openItem and leaves the
        // list, button and placeholder as they were.
        when (val item = viewState.openItem) {
            null -> {
                this@FollowedContentFragment.callback?.apply {
                    // setSelectAll receives the edit flag, while setEditMode receives whether the
                    // list is empty.
                    setSelectAll(viewState.isEditMode)
                    setEditMode(viewState.items.isEmpty())
                }
                setDeleteButtonVisible(viewState.isEditMode)
                updateContent(viewState.items, viewState.isEditMode)

                // An empty list shows the subclass's title and animation; otherwise both are
                // hidden again.
                if (viewState.items.isNullOrEmpty()) {
                    emptyTitleView.visibility = View.VISIBLE
                    emptyTitleView.text = resources.getString(getEmptyTitleRes())
                    lottieAnimationView.visibility = View.VISIBLE
                    showEmptyAnimation(lottieAnimationView)
                } else {
                    emptyTitleView.visibility = View.GONE
                    lottieAnimationView.visibility = View.GONE
                }
            }
            else -> openItem(item)
        }
    }

    /**
     * On tablets, items are laid out in rows packed from the start by a FlexboxLayoutManager;
     * otherwise they form a vertical LinearLayoutManager list. The adapter receives the same
     * isTablet flag and the shared clicks subject.
     */
    private fun setupRecyclerView() {
        contentAdapter = FollowedContentAdapter(DiscoverConfigHolder.config.isTablet, clicks)

        val rm: RecyclerView.LayoutManager = when (DiscoverConfigHolder.config.isTablet) {
            true -> FlexboxLayoutManager(activity).apply {
                flexDirection = FlexDirection.ROW
                justifyContent = JustifyContent.FLEX_START
            }

            else -> LinearLayoutManager(activity)
        }

        recyclerView.layoutManager = rm
        recyclerView.adapter = contentAdapter
    }

    /**
     * Abstract hooks for subclasses: analytics name, view model, empty-state string resource, and
     * empty animation setup.
     */
    abstract fun getAnalyticsName(): String

    abstract fun createViewModel(): FollowedContentViewModel

    abstract fun getEmptyTitleRes(): Int

    abstract fun showEmptyAnimation(lottieAnimationView: LottieAnimationView)

    /**
     * The undo action captures deletedItems at render time and re-enters the pipeline as an
     * UndoClick event, which becomes an UndoDeletedItems intent.
     */
    private fun showUndoSnackbar(deletedItems: List<FollowedItem>) {
        val snackbar: Snackbar = Snackbar.make(view!!, resources.getString(R.string.discover_followed_items_removed), Snackbar.LENGTH_LONG).apply {
            setAction(resources.getString(R.string.discover_followed_items_undo)) {
                clicks.onNext(FollowedContentEvent.UndoClick(deletedItems))
            }
        }
        snackbar.show()
    }

    /**
     * Becomes a ToggleEditMode intent, and the reducer flips the flag. Calling this while already
     * in edit mode therefore turns edit mode off.
     */
    fun enableEditMode() {
        clicks.onNext(FollowedContentEvent.EnableEditMode)
    }

    fun setCallback(callback: FollowedContentListener) {
        this.callback = callback
    }
}
