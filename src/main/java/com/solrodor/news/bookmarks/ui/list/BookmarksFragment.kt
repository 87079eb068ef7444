/*
 * Shows the user's bookmarked articles in a grid and drives it from a view model in a one-way
 * loop. The fragment merges user actions and outside events into one stream of BookmarksIntent
 * values, hands it to BookmarksListViewModel on each view creation, and redraws from each
 * BookmarksViewState it emits. Teaser clicks arrive on one PublishSubject: article, comment and
 * tag clicks go to navigation, while bookmark clicks become removal intents. Event-bus
 * notifications and SSO login results are pushed into their own subjects so they join the same
 * intent stream. All subscriptions share one CompositeDisposable, which is cleared when the view
 * is destroyed, and the bus registration ends at the same point.
 */
package com.solrodor.news.bookmarks.ui.list

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.library.FlavorConfig
import com.solrodor.library.ObjectGraph
import com.solrodor.news.features.account.SsoProvider
import com.solrodor.news.taco.BaseTacoActivity
import com.solrodor.news.ui.event.ArticleReadEvent
import com.solrodor.news.ui.event.BookmarkUpdatedEvent
import com.solrodor.news.taco.list.TeaserListAdapter
import com.solrodor.news.teaser.TeaserAdapter
import com.solrodor.news.teaser.TeaserClick
import com.solrodor.news.teaser.TeaserDiffCallback
import com.solrodor.news.teaser.TeaserTypeController
import com.solrodor.news.ads.item.AdItem
import com.solrodor.news.ui.view.teaser.CommentsCountInteractor
import com.solrodor.news.utils.ViewModelFactory
import com.solrodor.news.utils.timeformat.TimeFormatter
import com.jaltevio.corkbeo.R
import com.jaltevio.model.ArticleUi
import com.jaltevio.shared.EventBus
import com.jaltevio.shared.util.RxUtils
import com.jaltevio.shared.util.RxWrappedObservable
import com.jaltevio.shared.util.SnackbarUtils
import com.jaltevio.sharedui.ext.hideInflatedView
import com.jaltevio.sharedui.ext.isActivityFinished
import com.jaltevio.sharedui.ext.showInflatedView
import com.jaltevio.sharedui.ext.toVisibility
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.data.api.callback.UserInfoCallback
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import f.f.k.social.UserInfo
import com.squareup.otto.Subscribe

@Suppress("TooManyFunctions", "LargeClass")
class BookmarksFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(): BookmarksFragment {
            return BookmarksFragment()
        }
    }

    /**
     * clear() in onDestroyView disposes every subscription but leaves the container reusable, so
     * the next onViewCreated can add new ones to it.
     */
    private val disposables = CompositeDisposable()
    /**
     * Both are built in setUpTeaserList and read later by the span lookup, the teaser rules and
     * the click handlers, so they must be assigned before the first layout pass.
     */
    private lateinit var teaserListAdapter: TeaserAdapter
    private lateinit var teaserTypeController: TeaserTypeController

    /**
     * Lazy because it needs the object graph of the hosting activity, which exists only once the
     * fragment is attached.
     */
    private val navigator by lazy { ArticleClickRouter.create(getObjectGraph()) }
    /**
     * These lookups are assigned again each time the view is created in onViewCreated.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var emptyListLoggedStub: ViewStub
    private lateinit var emptyListNotLoggedStub: ViewStub

    /**
     * Resource lookups are lazy because resources are only readable while the fragment is
     * attached.
     */
    private val spanCount by lazy { resources.getInteger(R.integer.teaser_list_span_count) }
    private val largeTeaserSpanSize by lazy { resources.getInteger(R.integer.teaser_list_span_size_large_teaser) }
    private val smallTeaserSpanSize by lazy { resources.getInteger(R.integer.teaser_list_span_size_small_teaser) }
    private val isTablet by lazy { resources.getBoolean(R.bool.is_tablet) }

    /**
     * TeaserAdapter emits every teaser click here, and each subscriber filters by click subtype.
     * Being a PublishSubject, it drops clicks that arrive before anything subscribes.
     */
    private val clicksSubject = PublishSubject.create<TeaserClick>()
    /**
     * These subjects carry no data the code reads; only the emission counts, and each one is
     * mapped to a fixed intent in the intent methods below.
     */
    private val undoBookmarkSubject = PublishSubject.create<Any>()
    private val updatedFromDetailSubject = PublishSubject.create<Any>()
    private val userLoggedSubject = PublishSubject.create<Any>()

    /**
     * One listener shared by every undo snackbar; a tap feeds undoBookmarkSubject, which becomes
     * UndoBookmarkRemovedIntent.
     */
    private val undoClickListener = View.OnClickListener { undoBookmarkSubject.onNext(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bookmarks_list, container, false)
    }

    override fun onDestroyView() {
        EventBus.bus.unregister(this)
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Views are looked up first because both setup calls use them, and a state emitted right away
     * reaches render. The bus is registered last, so its events only arrive once the intent stream
     * is connected.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.bookmarks_list_recycler_view)
        progressBar = view.findViewById(R.id.bookmarks_list_progress_bar)
        emptyListLoggedStub = view.findViewById(R.id.bookmarks_empty_list_logged_stub)
        emptyListNotLoggedStub = view.findViewById(R.id.bookmarks_empty_list_not_logged_stub)
        initTeaserList()
        setUpViewModel()
        EventBus.bus.register(this)
    }

    private fun setUpViewModel() {
        val factory = ViewModelFactory.getInstance(context?.applicationContext!!)
        // The provider is scoped to this fragment, so the same view model outlives view
        // recreation, and each new view subscribes again with a fresh intent stream.
        val viewModel = ViewModelProvider(this, factory).get(BookmarksListViewModel::class.java)
        addDisposable(viewModel.viewStates().subscribe { render(it) })
        viewModel.processIntents(intents())
    }

    private fun initTeaserList() {
        setUpTeaserList()
    }

    private fun setUpTeaserList() {
        val layoutManager = createLayoutManager(activity as Activity)
        recyclerView.setLayoutManager(layoutManager)
        val objectGraph = getObjectGraph()
        val commentsCountInteractor = objectGraph.getDependency(CommentsCountInteractor.Provider::class.java).create()
        // The TeaserRules callback reads teaserListAdapter, which is only assigned on the next
        // line, so it works once that adapter exists.
        teaserTypeController = BookmarksSpanLookup(resources, objectGraph.getDependency(TimeFormatter::class.java), objectGraph.getDependency(FlavorConfig::class.java), commentsCountInteractor, createTeaserListCallbacks(), isTablet, createTeaserTypeCallbacks(), spanCount, largeTeaserSpanSize, smallTeaserSpanSize)
        teaserListAdapter = TeaserAdapter(teaserTypeController, clicksSubject)
        recyclerView.setAdapter(teaserListAdapter)

        // Article, comment and tag clicks each get their own subscription. Bookmark clicks are
        // handled by removeBookmarkIntent instead.
        addDisposable(clicksSubject
            .filter { it is TeaserClick.Teaser }
            .filter { this.checkValidClick(it) }
            .subscribe { this.onArticleClicked(it) })

        addDisposable(clicksSubject
            .filter { it is TeaserClick.Comment }
            .filter { this.checkValidClick(it) }
            .subscribe { this.onCommentsClicked(it) })

        addDisposable(clicksSubject
            .filter { it is TeaserClick.Tag }
            .filter { this.checkValidClick(it) }
            .subscribe { this.onTagClicked(it) })
    }

    /**
     * The click itself is not inspected. If activity is null, the safe call yields null, null ==
     * false is false, and the click is dropped.
     */
    private fun checkValidClick(click: TeaserClick): Boolean {
        return isVisible && activity?.isFinishing == false
    }

    private fun onCommentsClicked(click: TeaserClick) {
        navigator.openArticleDetails(activity!!, getArticleAt(click.position))
    }

    private fun onArticleClicked(click: TeaserClick) {
        navigator.openArticle(activity!!, getArticleAt(click.position))
    }

    private fun onTagClicked(click: TeaserClick) {
        navigator.onArticleClicked(activity!!, getArticleAt(click.position))
    }

    /**
     * For each position, the span size is whatever teaserTypeController.getLayoutKey returns when
     * given AdItem.EmptyAdItem and that position. It runs only at layout time, after
     * teaserTypeController has been assigned.
     */
    private fun createLayoutManager(activity: Activity): RecyclerView.LayoutManager {
        val layoutManager = GridLayoutManager(activity, spanCount)
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return teaserTypeController.getLayoutKey(AdItem.EmptyAdItem, position)
            }
        })
        return layoutManager
    }

    private fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * The count comes from the adapter, and every position reports neither visible nor full width.
     */
    private fun createTeaserListCallbacks(): TeaserTypeController.TeaserRules {
        return object : TeaserTypeController.TeaserRules {
            override fun getCount() = teaserListAdapter.itemCount

            override fun isVisibleAt(position: Int) = false

            override fun isFullWidthAt(position: Int) = false
        }
    }

    private fun createTeaserTypeCallbacks(): TeaserListAdapter.OrientationQuery {
        return object : TeaserListAdapter.OrientationQuery {
            /**
             * Read from the current configuration on each call, so it follows rotation without
             * rebuilding the controller.
             */
            override fun isLandscape(): Boolean {
                return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            }
        }
    }

    /**
     * Only ArticleAdItem entries carry an article; any other item, such as an ad, throws with the
     * position in the message.
     */
    private fun getArticleAt(position: Int): ArticleUi {
        val article = teaserListAdapter.getItem(position)
        return (article as? AdItem.ArticleAdItem)?.articleUi
            ?: throw IllegalArgumentException("Position $position is not an article")
    }

    /**
     * Each call builds a new merged stream. InitialIntent is emitted once, on subscription, and
     * the other sources emit as their subjects or the SSO service fire.
     */
    fun intents(): Observable<BookmarksIntent> = Observable.mergeArray(initialIntent(), updatedFromDetailIntent(), userLoggedIntent(), removeBookmarkIntent(), undoBookmarkIntent(), loggedOutIntent())

    private fun initialIntent(): Observable<BookmarksIntent> = Observable.just(BookmarksIntent.InitialIntent)

    private fun userLoggedIntent(): Observable<BookmarksIntent> = userLoggedSubject.map { BookmarksIntent.UserLoggedIntent }

    /**
     * Bookmark clicks skip the visibility check used for navigation clicks; the clicked position
     * is resolved to the article id to remove.
     */
    private fun removeBookmarkIntent(): Observable<BookmarksIntent.RemoveBookmarkIntent> = clicksSubject
        .filter { it is TeaserClick.Bookmark }
        .map { getArticleAt(it.position).id }
        .map { BookmarksIntent.RemoveBookmarkIntent(it) }

    private fun undoBookmarkIntent(): Observable<BookmarksIntent.UndoBookmarkRemovedIntent> = undoBookmarkSubject.map { BookmarksIntent.UndoBookmarkRemovedIntent }

    private fun updatedFromDetailIntent(): Observable<BookmarksIntent> = updatedFromDetailSubject.map { BookmarksIntent.UpdatedFromArticleDetailIntent }

    /**
     * The event value is ignored, so every SSO service event maps to the same SsoEventIntent.
     */
    private fun loggedOutIntent(): Observable<BookmarksIntent> = RxWrappedObservable.create(
        getObjectGraph().getDependency(SsoProvider::class.java)
            .ssoService
            .ssoEvents,
        disposables
    )
        .map { BookmarksIntent.SsoEventIntent }

    /**
     * An error state shows only the error and skips everything else. Progress and the undo
     * snackbar are applied even while loading, and the list or empty view only once loading is
     * done. For example, isLoading = true with showUndoNotification = true shows the snackbar and
     * leaves the list untouched.
     */
    fun render(state: BookmarksViewState) {
        if (state.error != null) {
            showErrorMessage(state.error.localizedMessage)
            return
        }

        progressBar.setVisibility(state.showProgress.toVisibility())

        if (state.showUndoNotification) {
            showSnackbar("Bookmark removed")
        }

        if (state.isLoading) {
            return
        }

        // The list is still diffed when empty, so the adapter drops its old items behind the empty
        // view.
        if (state.allBookmarks.isEmpty()) {
            hideTeaserList()
            showEmptyList(state.isSignedIn)
        } else {
            hideEmptyLists()
            showTeaserList()
        }

        updateBookmarks(state.allBookmarks)
    }

    @Subscribe
    fun onArticleReadEvent(event: ArticleReadEvent) {
        updatedFromDetailSubject.onNext(RxUtils.NULL_MARKER)
    }

    @Subscribe
    fun onBookmarkUpdatedEvent(event: BookmarkUpdatedEvent) {
        // Only events whose origin equals 1 trigger a refresh; any other origin is ignored.
        if (event.origin == 1) {
            updatedFromDetailSubject.onNext(RxUtils.NULL_MARKER)
        }
    }

    private fun showTeaserList() {
        recyclerView.setVisibility(View.VISIBLE)
    }

    private fun hideTeaserList() {
        recyclerView.setVisibility(View.GONE)
    }

    private fun updateBookmarks(bookmarkList: List<AdItem>) {
        // The old items are read before setItems replaces them, so the diff compares old against
        // new. It is dispatched after the swap, so change notifications refer to the new data.
        val oldBookmarks = teaserListAdapter.getItems()
        val diff = DiffUtil.calculateDiff(TeaserDiffCallback(oldBookmarks, bookmarkList, teaserTypeController))
        teaserListAdapter.setItems(bookmarkList)
        diff.dispatchUpdatesTo(teaserListAdapter)
    }

    /**
     * The hosting activity must implement SnackbarCallbacks, or the cast throws
     * ClassCastException.
     */
    private fun showSnackbar(msg: String) {
        if (activity.isActivityFinished()) {
            return
        }

        (activity as SnackbarUtils.SnackbarCallbacks).showActionMessage(msg, getString(R.string.bookmarks_undo), undoClickListener)
    }

    private fun showErrorMessage(msg: String) {
        if (activity.isActivityFinished()) {
            return
        }

        (activity as SnackbarUtils.SnackbarCallbacks).showMessage(msg)
    }

    private fun showEmptyList(userLogged: Boolean) {
        // Both empty variants are hidden first, so at most one is visible after the switch.
        hideEmptyLists()

        if (userLogged) {
            showLoggedEmptyList()
        } else {
            showNotLoggedEmptyList()
        }
    }

    private fun showLoggedEmptyList() {
        view?.showInflatedView(emptyListLoggedStub, R.id.bookmarks_empty_list_logged)
    }

    private fun showNotLoggedEmptyList() {
        view?.showInflatedView(emptyListNotLoggedStub, R.id.bookmarks_empty_list_not_logged)
        val button = view?.findViewById<Button>(R.id.bookmarks_empty_list_not_logged_button)
        // A new listener is set each time this view is shown. The login result comes back through
        // onSsoResult, and only while a context is present does the tap start login.
        button?.setOnClickListener {
            if (context != null) {
                navigator.login(object : UserInfoCallback {
                    override fun onResult(userInfo: SsoResult<UserInfo>) {
                        this@BookmarksFragment.onSsoResult(userInfo)
                    }
                })
            }
        }
    }

    private fun hideEmptyLists() {
        hideLoggedEmptyList()
        hideNotLoggedEmptyList()
    }

    private fun hideLoggedEmptyList() {
        view?.hideInflatedView(emptyListLoggedStub, R.id.bookmarks_empty_list_logged)
    }

    private fun hideNotLoggedEmptyList() {
        view?.hideInflatedView(emptyListNotLoggedStub, R.id.bookmarks_empty_list_not_logged)
    }

    /**
     * A failed login is ignored. On success the logged-in empty view replaces the prompt at once,
     * and UserLoggedIntent tells the view model to reload.
     */
    private fun onSsoResult(ssoResult: SsoResult<UserInfo>) {
        if (!ssoResult.isSuccess) {
            return
        }

        hideNotLoggedEmptyList()
        showLoggedEmptyList()

        userLoggedSubject.onNext(RxUtils.NULL_MARKER)
    }

    /**
     * The hosting activity must be a BaseTacoActivity, or this cast throws.
     */
    private fun getObjectGraph(): ObjectGraph = (activity as BaseTacoActivity).objectGraph
}
