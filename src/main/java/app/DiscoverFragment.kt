/*
 * Shows the discover list in a RecyclerView fed by DiscoverAdapter, and hands loading and click
 * handling to a DiscoverInteractor that is built on first use. Once a view exists, bindEvents
 * loads content right away and again on each topics-updated event that does not come from the
 * discover source. Each result replaces the adapter's topics and scrolls to the restored position.
 * Adapter clicks go through the interactor, whose result picks a navigation, snackbar or sign-in
 * action. All subscriptions sit in one CompositeDisposable that is cleared with each view, so a
 * recreated view binds afresh.
 */
package app

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.ContentSource
import app.model.DiscoverClickResult
import app.model.DiscoverItem
import com.jaltevio.discover.util.ReactiveTransformers
import com.jaltevio.shared.util.RxUtils
import com.jaltevio.shared.util.SnackbarUtils
import com.jaltevio.sharedui.ext.isActivityFinished
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

class DiscoverFragment : Fragment() {

    /**
     * Read back from saved state in onActivityCreated and applied on every showContent; stays 0,
     * the top, when there is no saved state.
     */
    private var scrollPosition = 0

    private val disposables: CompositeDisposable = CompositeDisposable ()

    private val adapter: DiscoverAdapter by lazy { DiscoverAdapter () }
    /**
     * Built from the activity attached at first use, so that first access must happen while the
     * fragment is attached; it then lasts across view recreations.
     */
    private val interactor: DiscoverInteractor by lazy {
        DiscoverInteractor.create(
                DiscoverConfigHolder.config.sso,
                requireActivity(),
                DiscoverConfigHolder.config
        )
    }

    /**
     * This is set from each new view in onViewCreated and throws if read before the first one.
     * After onDestroyView it still holds the last view's list, so onSaveInstanceState can read it.
     */
    private lateinit var recyclerView: RecyclerView

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        savedInstanceState?.run {
            scrollPosition = getInt(KEY_SCROLL_POSITION)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to the sign-in host fragment found by its tag; the safe calls make
        // this a no-op when the activity or that fragment is absent.
        activity?.supportFragmentManager
                ?.findFragmentByTag(DiscoverConfigHolder.config.sso.tag)
                ?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutRes.discover_fragment_layout, container, false)
    }

    /**
     * Clearing, unlike disposing, leaves the CompositeDisposable usable for the next view.
     */
    override fun onDestroyView() {
        disposables.clear()
        adapter.dispose()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the first visible row rather than scrollPosition, so a restore returns to where
        // the user actually scrolled.
        outState.putInt(KEY_SCROLL_POSITION, findFirstVisiblePosition())
    }

    private fun findFirstVisiblePosition(): Int {
        // The cast holds because setupRecycler installs a LinearLayoutManager; NO_POSITION (-1)
        // comes back when no item is visible.
        return (recyclerView.layoutManager as LinearLayoutManager)
                .findFirstVisibleItemPosition()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(IdRes.discover_recycler_view)
        // The recycler is set up before bindEvents because load results reach showContent, which
        // reads recyclerView.
        setupRecycler()
        bindEvents()
    }

    private fun loadContent(): Single<List<DiscoverItem>> {
        val isTablet = DiscoverConfigHolder.config.isTablet
        return interactor.getContent(isTablet)
    }

    private fun refreshTrigger(): Observable<Any> {
        // One marker emitted at subscription, which is what starts the first load in bindEvents.
        return Observable.just(RxUtils.NULL_MARKER)
    }

    private fun observeEvents(): Observable<Any> {
        return Observable.merge (refreshTrigger(), observeTopicEvents())
    }

    private fun handleClickResult(clickResult: DiscoverClickResult) {
        when (clickResult) {
            is DiscoverClickResult.TopicToggled -> showSnackbar(clickResult.item)
            is DiscoverClickResult.TopicOpened -> toggleTopic(clickResult.item)
            is DiscoverClickResult.FollowedAuthorsOpened -> openAuthors()
            is DiscoverClickResult.FollowedTagsOpened -> openTags()
            is DiscoverClickResult.RegistrationRequired -> showSignIn()
        }
    }

    private fun openAuthors() {
        if (activity.isActivityFinished()) {
            return
        }
        interactor.openAuthors()
    }

    private fun openTags() {
        if (activity.isActivityFinished()) {
            return
        }
        interactor.openTags()
    }

    /**
     * Reloads content, then shows the sign-in host in this fragment's manager; the !! throws if
     * the fragment has no manager.
     */
    private fun showSignIn() = subscribeContent().also {
        DiscoverConfigHolder.config.run {
            sso.showIn(this@DiscoverFragment.fragmentManager!!)
        }
    }

    private fun toggleTopic(topic: DiscoverItem.TopicItem) {
        if (activity.isActivityFinished()) {
            return
        }
        interactor.openTopic(topic)
    }

    private fun subscribeContent() {
        disposables.add(
                loadContent()
                        .compose(ReactiveTransformers.singleTransformer())
                        .subscribe(
                                ::showContent,
                                Timber::e
                        )
        )
    }

    private fun bindEvents() {
        // flatMapSingle lets loads overlap, so results reach showContent in completion order; an
        // error logged by Timber ends this stream until the next view binds.
        observeEvents().flatMapSingle {
            loadContent()
        }.compose(ReactiveTransformers.observableTransformer())
                .subscribe(
                        ::showContent,
                        Timber::e
                ).let (disposables::add)

        // switchMapSingle drops a pending click result when a newer click arrives; an error, such
        // as a failed topic selection, ends click handling for this view.
        adapter.getClickEvents().switchMapSingle {
            interactor.handleClickEvent(it)
        }.compose(ReactiveTransformers.observableTransformer())
                .subscribe(
                        ::handleClickResult,
                        Timber::e
                ).run(disposables::add)
    }

    private fun setupRecycler() {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
    }

    private fun observeTopicEvents(): Observable<ContentSource> = DiscoverConfigHolder
            .config
            .topicsUpdatedObservable
            .filter { it.isNotDiscoverTopic() }

    private fun ContentSource.isNotDiscoverTopic()= this != ContentSource.DISCOVER

    fun showContent(content: List<DiscoverItem>) {
        adapter.setTopics(content)
        // Each delivery scrolls to the same restored position, not the current one.
        recyclerView.layoutManager?.scrollToPosition(scrollPosition)
    }

    /**
     * The host activity must implement SnackbarUtils.SnackbarCallbacks or the cast throws; nothing
     * is shown once the activity has finished.
     */
    fun showSnackbar(topic: DiscoverItem.TopicItem) {
        if (activity.isActivityFinished()) {
            return
        }
        (activity as SnackbarUtils.SnackbarCallbacks)
                .showFailure(getSnackbarText(topic))
    }

    private fun getSnackbarText(topic: DiscoverItem.TopicItem) : String {
        return if (topic.isSelected){
            getString(StringRes.snackbar_topic_added)
        }
        else{
            getString(StringRes.snackbar_topic_removed)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): Fragment = DiscoverFragment()

        private const val KEY_SCROLL_POSITION = "key_scroll_position"
    }
}
