/*
 * Presenter logic for an article detail screen: it records article open and close with the
 * tracker, marks articles read, toggles bookmarks, and routes bottom-toolbar clicks to bookmark,
 * share, comments and text-size actions. showArticle is the central path; it closes the previous
 * article, opens the new one, marks it read, loads ads, restarts a one-second timer that opens the
 * author feature, and refreshes toolbar state. Work subscriptions go into disposables, which
 * onStop clears, while the login-event subscription made in onCreate goes into ssoDisposables and
 * lives until onDestroy. Services are looked up lazily through the ObjectGraph built in init.
 */
package com.solrodor.news.articledetail

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import app.feature.discovery.FeatureManager
import app.sso.SsoAccount
import app.sso.core.UserEvent
import f.f.k.social.UserInfo
import com.solrodor.library.FlavorConfig
import com.solrodor.library.ObjectGraph
import com.solrodor.library.utils.CommonPrefs
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.bookmarks.data.BookmarksRepository
import com.solrodor.news.features.account.SsoProvider
import com.solrodor.news.features.discovery.ArticleBundleKey
import com.solrodor.news.features.discovery.AuthorDiscoveryFeature
import com.solrodor.news.ui.article.fragment.footer.NextArticlesPresenter
import com.solrodor.news.ui.article.fragment.taboola.TaboolaNotifier
import com.solrodor.news.ui.event.ArticleReadEvent
import com.solrodor.news.ui.event.BookmarkUpdatedEvent
import com.solrodor.news.utils.AuthorDialogs
import com.solrodor.news.utils.ShareHelper
import com.jaltevio.corkbeo.R
import com.jaltevio.database.TacoArticlesDataStore
import com.jaltevio.database.TacoObjectDataStore
import com.jaltevio.database.dbhelper.articles.ArticleHelper
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Taco
import com.jaltevio.shared.EventBus
import com.jaltevio.shared.NetworkChecker
import com.jaltevio.shared.util.RxUtils
import com.jaltevio.shared.util.SchedulerProvider
import com.jaltevio.sharedui.ext.isNightMode
import com.jaltevio.sso.data.api.SsoResult
import io.reactivex.Completable
import io.reactivex.CompletableTransformer
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar
import timber.log.Timber
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit

/**
 * Subclasses supply articleId and articleUi; articleUi may be null before an article is loaded,
 * and the bookmark, share and author paths then do nothing or pass null on.
 */
abstract class ArticleDetailPresenter<T: ArticleDetailView2>(
        val articleDetailView: T,
        private val deepLinkingController: ArticleDeepLinkHandler,
        val footerController: NextArticlesPresenter,
        val taboolaController: TaboolaNotifier,
        val networkChecker: NetworkChecker,
        private val bookmarksRepository: BookmarksRepository,
        val account: SsoAccount,
        private val flavorConfig: FlavorConfig) {
    /**
     * Set only by loadTacoObject, and only to a non-null, non-unknown value, so a failed lookup
     * keeps the previous value.
     */
    var currentTaco: Taco? = null
        private set
    val objectGraph: ObjectGraph
    /**
     * The pending delayed openAuthor task, held apart from disposables so restartDelayedTask can
     * cancel just this one.
     */
    private var disposable: Disposable? = null
    private val disposables = CompositeDisposable()
    /**
     * An article is in this set from the time its open is tracked until its close is tracked, so
     * each open gets at most one close event.
     */
    private val openedArticles: MutableSet<ArticleUi> by lazy { LinkedHashSet<ArticleUi>() }
    /**
     * Kept separate so that login events keep arriving across onStop/onStart; cleared only in
     * onDestroy.
     */
    private val ssoDisposables = CompositeDisposable()
    private var textResizeDialog: Dialog? = null
    /**
     * Remembered so the next subscribeToolbarClicks can drop the old subscription and only one
     * click stream stays active.
     */
    private var toolbarClicksDisposable: Disposable? = null

    abstract val articleId: String
    abstract val articleUi: ArticleUi?

    private fun removeBookmark(articleUi: ArticleUi) {
        // isBookmarked flips only after both the repository call and the tracking finish; on any
        // error the flag and the view stay unchanged and the error is only logged.
        addDisposable(bookmarksRepository.removeBookmarks(listOf(articleUi.articleId))
                .andThen(trackBookmarkRemovedCompletable(articleUi.articleId))
                .doOnComplete { articleUi.isBookmarked = false }
                .compose(applyCompletableSchedulers())
                .subscribe({ this.showBookmarkRemovedState() }, { Timber.e(it) }))
    }

    abstract fun openLoginDialog(eventOrigin: UserEvent.EventOrigin)

    /**
     * Runs the work on the io scheduler and delivers completion on the ui scheduler, so the view
     * calls in subscribe run on the main thread.
     */
    private fun applyCompletableSchedulers(): CompletableTransformer {
        val schedulerProvider = objectGraph.getDependency(SchedulerProvider::class.java)
        return CompletableTransformer { it.subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui()) }
    }

    private fun trackBookmarkAdded(articleId: String): Completable {
        return Completable.fromAction {
            getBookmarkAnalytics().trackAdStart(articleId)
        }
    }

    /**
     * A null article or one not in openedArticles is ignored; for example onStop after
     * onArticleLoaded(A) tracks A's close once, and a second onStop tracks nothing.
     */
    private fun onArticleClosed(articleUi: ArticleUi?) {
        if (articleUi != null && openedArticles.contains(articleUi)) {
            openedArticles.remove(articleUi)
            addDisposable(trackArticleClosedCompletable(articleUi)
                    .compose(applyCompletableSchedulers())
                    .subscribe({ Timber.d("Tracked article closed successfully") }, { Timber.e(it) }))
        }
    }

    private fun trackArticleClosedCompletable(articleUi: ArticleUi): Completable {
        return Completable.fromAction {
            objectGraph.getDependency(AppComponent::class.java)
                    .tracker()
                    .trackArticleClosed(articleUi.shareUrl)
        }
    }

    /**
     * The article is added before tracking runs, so a tracking failure still leaves it counted as
     * open.
     */
    private fun onArticleOpened(articleUi: ArticleUi) {
        openedArticles.add(articleUi)
        addDisposable(trackArticleOpenedCompletable(articleUi)
                .compose(applyCompletableSchedulers())
                .subscribe({ Timber.d("Tracked article opened successfully") }, { Timber.e(it) }))
    }

    private fun trackArticleOpenedCompletable(articleUi: ArticleUi): Completable {
        return Completable.fromAction {
            objectGraph.getDependency(AppComponent::class.java)
                    .tracker()
                    .trackArticleOpened(
                            articleUi.shareUrl,
                            articleUi.title,
                            AuthorDialogs.joinAuthorNames(articleUi.authors),
                            articleUi.topicKey
                    )
        }
    }

    private fun trackBookmarkRemovedCompletable(articleId: String): Completable {
        return Completable.fromAction {
            getBookmarkAnalytics().trackAdView(articleId)
        }
    }

    private fun addBookmark(articleUi: ArticleUi) {
        addDisposable(bookmarksRepository.addBookmarks(listOf(articleUi.articleId))
                .andThen(trackBookmarkAdded(articleUi.articleId))
                .doOnComplete { articleUi.isBookmarked = true }
                .compose(applyCompletableSchedulers())
                .subscribe({ this.showBookmarkAddedState() }, { Timber.e(it) }))
    }

    /**
     * Already-read articles are skipped, so the database, store and bus are touched once per
     * article.
     */
    private fun markArticleRead(articleUi: ArticleUi) {
        if (articleUi.isRead) {
            return
        }
        addDisposable(updateArticleReadCompletable(articleUi)
                .compose(applyCompletableSchedulers())
                .subscribe({ Timber.d("Article marked read %s", articleUi) }, { Timber.e(it) }))
    }

    private fun updateArticleReadCompletable(articleUi: ArticleUi): Completable {
        val articleId = articleUi.articleId

        // concatArray runs the steps one after another, so if the database write throws, the
        // in-memory update and the ArticleReadEvent are skipped.
        return Completable.concatArray(
                updateArticleReadInDatabase(articleId),
                updateArticleReadInDataStore(articleId),
                notifyArticleReadCompletable(articleId)
        )
    }

    private fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    private fun notifyArticleReadCompletable(articleId: String): Completable {
        return Completable.fromAction {
            notifyArticleRead(articleId)
        }
    }

    private fun notifyArticleRead(articleId: String) {
        EventBus.bus.post(ArticleReadEvent(articleId))
    }

    /**
     * Every cached ArticleUi with a matching id gets isRead set, including copies held in more
     * than one list; the stream emits nothing and just completes.
     */
    private fun updateArticleReadInDataStore(articleId: String): Completable {
        return getAllArticles()
                .filter { it.articleId == articleId }
                .doOnNext { it.isRead = true }
                .ignoreElements()
    }

    private fun <T> applyObservableSchedulers(): ObservableTransformer<T, T> {
        return objectGraph.getDependency(SchedulerProvider::class.java).observableTransformer()
    }

    /**
     * The store's map is read when this Observable is built, not when it is subscribed, and each
     * value is a collection that is flattened into single articles.
     */
    private fun getAllArticles(): Observable<ArticleUi> {
        return Observable.fromIterable(objectGraph.getDependency(TacoArticlesDataStore::class.java).getAllArticles().values)
                .flatMap { Observable.fromIterable(it) }
    }

    /**
     * The helper is resolved right away, but setRead only runs when the Completable is subscribed.
     */
    private fun updateArticleReadInDatabase(articleId: String): Completable {
        val articleHelper = objectGraph.getDependency(ArticleHelper::class.java)
        return Completable.fromAction {
            articleHelper.setRead(articleId, true)
        }
    }

    /**
     * Calls toggleBookmark, so if the article is already bookmarked by the time login finishes,
     * the bookmark is removed.
     */
    fun retryBookmarkAfterLogin() {
        toggleBookmark()
    }

    private fun showBookmarkAddedState() {
        fireBookmarkUpdatedEvent()
        articleDetailView.showBookmarkAdded()
        articleDetailView.setBookmarked(true)
    }

    private fun showBookmarkRemovedState() {
        fireBookmarkUpdatedEvent()
        articleDetailView.showBookmarkRemoved()
        articleDetailView.setBookmarked(false)
    }

    private fun fireBookmarkUpdatedEvent() {
        // Uses the abstract articleId, not the id of the bookmarked ArticleUi.
        EventBus.bus.post(BookmarkUpdatedEvent.fromBottomToolbar(articleId))
    }

    /**
     * For example, night mode with scrimDisabled true and the flavor flag true gives true; day
     * mode with scrimDisabled true gives false; the flavor flag false always gives false.
     */
    protected open fun shouldShowScrim(articleUi: ArticleUi): Boolean {

        return (articleDetailView.activityContext.isNightMode() || !articleUi.scrimDisabled)
                && articleDetailView.activityContext.resources.getBoolean(R.bool.isScrimEnabledForFlavor)
    }

    fun loadTacoObject() {
        val articleId = this.articleId
        val taco = objectGraph.getDependency(TacoObjectDataStore::class.java).read(
                articleId
        )
        // Both a null and an unknown Taco leave currentTaco as it was.
        if (taco != null && !Taco.isUnknown(taco)) currentTaco = taco
    }

    private fun openComments() {
        articleDetailView.reload()
    }

    /**
     * Logged-out users get an error carrying the Bookmarks origin; onCreate's login subscription
     * filters on that origin to run the toggle again after login.
     */
    private fun toggleBookmark() {
        val articleUi = this.articleUi

        if (articleUi != null) {
            if (!account.isLoggedIn) {
                articleDetailView.showError(UserEvent.EventOrigin.Bookmarks)
            } else {
                if (articleUi.isBookmarked) {
                    removeBookmark(articleUi)
                } else {
                    addBookmark(articleUi)
                }
            }
        }
    }

    private fun shareArticle() {
        articleUi?.let { ShareHelper.shareArticle(articleDetailView.activityContext, it, 0) }
    }

    /**
     * A dialog that is still showing is cancelled first; one that is not showing is simply
     * replaced. Each dialog gets its own TextResizeController.
     */
    private fun showTextResizeDialog() {
        textResizeDialog?.run {
            if (isShowing) {
                cancel()

                textResizeDialog = null
            }
        }

        val textSizeController = TextResizeController()
        textResizeDialog = ErrorDialogs.createTextResizeDialog(
                articleDetailView.activityContext,
                DialogInterface.OnClickListener { dialog, which -> onTextResizeConfirmed(textSizeController, dialog, which) },
                DialogInterface.OnClickListener { dialog, which -> onTextResizeCancelled(textSizeController, dialog, which) },
                DialogInterface.OnClickListener { dialog, which -> onTextResizeDefaulted(textSizeController, dialog, which) },
                DialogInterface.OnCancelListener { dialog -> onTextResizeDismissed(textSizeController, dialog) }
        )

        // The seek bar is looked up only after show(), once the dialog's layout exists, and then
        // the controller loads the saved size into it.
        textResizeDialog!!.run {
            show()

            textSizeController.bind(
                    objectGraph.getDependency(CommonPrefs::class.java),
                    findViewById<DiscreteSeekBar>(R.id.text_size_seekbar)
            )
            textSizeController.loadTextSize()
        }
    }

    /**
     * OK commits the chosen size, while both the cancel button and a dismiss by cancel only
     * release the controller.
     */
    private fun onTextResizeConfirmed(textResizeController: TextResizeController, ignored: DialogInterface, ignored1: Int) {
        textResizeController.commit()
    }

    private fun onTextResizeCancelled(textResizeController: TextResizeController, ignored: DialogInterface, ignored1: Int) {
        textResizeController.release()
    }

    private fun onTextResizeDefaulted(textResizeController: TextResizeController, ignored: DialogInterface, ignored1: Int) {
        textResizeController.resetToDefault()
    }

    private fun onTextResizeDismissed(controller: TextResizeController, ignored: DialogInterface) {
        controller.release()
    }

    /**
     * Any id other than the four toolbar items throws IllegalArgumentException, which reaches the
     * click stream's error handler.
     */
    protected fun handleToolbarClick(menuItemId: Int) {
        when(menuItemId) {
            R.id.article_detail_bottom_toolbar_bookmarks ->
                toggleBookmark()

            R.id.article_detail_bottom_toolbar_share ->
                shareArticle()

            R.id.article_detail_bottom_toolbar_comments ->
                openComments()

            R.id.article_detail_bottom_toolbar_text_resize ->
                showTextResizeDialog()

            else ->
                throw IllegalArgumentException("Unknown menu item!")
        }
    }

    open fun onCreate() {
        Timber.d("#create")

        val noNetworkViewState = ArticleViewState.ErrorState.NoNetworkError

        // Without a network the error state is bound, but setup continues, so toolbar flags and
        // the login subscription are still set.
        if (!networkChecker.isConnected()) articleDetailView.bindArticle(noNetworkViewState)

        articleDetailView.setShareEnabled(flavorConfig.isShareEnabled())
        articleDetailView.setCommentsEnabled(flavorConfig.isCommentingEnabled())

        loadTacoObject()

        // Only tracked user events whose origin is Bookmarks pass, and each one retries the
        // bookmark toggle.
        ssoDisposables.add(account.ssoEvents
                .compose(applyObservableSchedulers<UserEvent>())
                .filter(this::isSsoLoginOrLogout)
                .filter(this::isLoggedInEvent)
                .subscribe { retryBookmarkAfterLogin() })
    }

    private fun isSsoLoginOrLogout(ssoEvent: UserEvent): Boolean {
        return ssoEvent is UserEvent.TrackedUserEvent || ssoEvent is UserEvent.OriginTrackedUserEvent
    }

    // Only events started from the bookmark action retry the bookmark
    private fun isLoggedInEvent(ssoEvent: UserEvent): Boolean {
        return ssoEvent.eventOrigin is UserEvent.EventOrigin.Bookmarks
    }

    /**
     * The previous article's close is tracked before the new one's open, so the tracker sees them
     * in that order.
     */
    open fun showArticle(previousArticleUi: ArticleUi?, articleUi: ArticleUi) {
        onArticleClosed(previousArticleUi)
        onArticleOpened(articleUi)
        markArticleRead(articleUi)
        loadTaboolaAds(articleUi)
        restartDelayedTask()
        articleDetailView.setToolbarEnabled(true)
        subscribeToolbarClicks()
        articleDetailView.setBookmarked(articleUi.isBookmarked)
        // Comments are enabled only when the flavor allows them and the article has them switched
        // on.
        articleDetailView.setCommentsEnabled(flavorConfig.isCommentingEnabled() && articleUi.commentsEnabled)
        articleDetailView.setLoading(shouldShowScrim(articleUi))
        articleDetailView.finishScreen()
    }

    /**
     * Each call starts a new 1000 ms timer for openAuthor; showing another article within that
     * second cancels the earlier one.
     */
    protected open fun restartDelayedTask() {
        RxUtils.disposeIfNeeded(disposable)
        disposable = RxUtils.subscribeAfterDelay({ openAuthor() }, 1000, TimeUnit.MILLISECONDS)
    }

    private fun subscribeToolbarClicks() {
        // Removing it from the CompositeDisposable also disposes it, so the previous click stream
        // stops.
        toolbarClicksDisposable?.let { disposables.remove(it) }
        // throttleFirst lets through the first click in each 500 ms window; taps at 0, 200 and 600
        // ms run actions at 0 and 600 only.
        val clicks = articleDetailView.bottomToolbarClicks()
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe({ itemId: Int -> handleToolbarClick(itemId) }, { Timber.e(it) })
        toolbarClicksDisposable = clicks
        addDisposable(clicks)
    }

    open fun loadTaboolaAds(articleUi: ArticleUi) {
        taboolaController.loadRecommendations(articleUi)
    }

    fun openDeepLinkForArticle(url: String, articleId: String) {
        deepLinkingController.openArticle(url, articleId)
    }

    /**
     * The toolbar subscription is made again here because onStop's disposables.clear() disposes
     * it.
     */
    open fun onStart() {
        Timber.d("#start")

        deepLinkingController.register()
        subscribeToolbarClicks()
    }

    open fun onStop() {
        Timber.d("#stop")

        // Tracks the close before clearing disposables, so the close request is itself disposed at
        // once and may never run.
        onArticleClosed(articleUi)

        deepLinkingController.unregister()
        disposables.clear()

        // Cancels the pending author timer so it does not fire while the screen is stopped.
        RxUtils.disposeIfNeeded(disposable)
    }

    open fun onDestroy() {
        Timber.d("#destroy")

        footerController.clearArticles()
        taboolaController.dispose()

        // Cancels the dialog if it is showing and drops the reference in every case.
        textResizeDialog?.run {
            if (isShowing) {
                cancel()
            }

            textResizeDialog = null
        }

        ssoDisposables.clear()
    }

    /**
     * Passes no previous article, so no close is tracked here.
     */
    protected open fun onArticleLoaded(articleUi: ArticleUi) {
        showArticle(null, articleUi)
    }

    fun clearAnalyticsState() {
        objectGraph.getDependency(AppComponent::class.java).tracker().reset()
    }

    protected open fun openAuthor() {
        // The cast throws if activityContext is not an Activity.
        val activity = articleDetailView.activityContext as Activity
        objectGraph.getDependency(FeatureManager::class.java)
                .show(activity, ArticleBundleKey.AUTHOR.key, getArticleBundle())
    }

    private fun getArticleBundle(): Bundle {
        return AuthorDiscoveryFeature.newArguments(articleUi)
    }

    fun loadUserInfoForComments() {
        val ssoAccount = objectGraph.getDependency(SsoProvider::class.java).ssoService

        // Results are delivered through the observable scheduler transformer, and errors are only
        // logged.
        addDisposable(ssoAccount.userInfo
                .compose(applyObservableSchedulers<SsoResult<UserInfo>>())
                .subscribe({ onUserInfoResult(ssoAccount, it) }, { Timber.e(it) }))
    }

    /**
     * Loading is hidden only when the account is logged in, the result holds a UserInfo and its
     * nickName is empty; every other case opens the login dialog with the Comments origin.
     */
    private fun onUserInfoResult(account: SsoAccount, userInfoSsoResult: SsoResult<UserInfo>) {
        val userInfo: UserInfo? = userInfoSsoResult.value

        if (account.isLoggedIn
                && userInfo != null
                && TextUtils.isEmpty(userInfo.nickName)) {
            articleDetailView.hideLoading()
        } else {
            openLoginDialog(UserEvent.EventOrigin.Comments)
        }
    }

    fun openDeepLink(url: String, isExperiment: Boolean) {
        deepLinkingController.openUrl(url, isExperiment)
    }

    /**
     * Looked up on each call; the bookmark add and remove paths call it inside fromAction, so the
     * lookup runs on the io scheduler.
     */
    private fun getBookmarkAnalytics(): AppComponent.EventSink {
        return objectGraph.getDependency(AppComponent::class.java).eventSink()
    }

    init {
        // Each presenter builds its own ObjectGraph, which every getDependency call in this class
        // goes through.
        objectGraph = ObjectGraph()
    }
}
