/*
 * Drives the article detail screen: initialize attaches four scroll listeners, may show a blurred
 * background image, starts content loading through ArticleLoadingInteractor, registers on the
 * event bus and restores the opened time, and release undoes all of these. Loading begins with an
 * initial intent merged with retryLoadingSubject, and each result either shows native contents,
 * starts immediate remote processing, or falls back to a web view. When a
 * ContentJobProcessDoneEvent for this article arrives before content is shown, a retry or
 * processing-error intent is pushed into the subject and the load runs again. setArticle must run
 * before initialize, because articleUi is lateinit and is read during setup.
 */
package com.solrodor.news.ui.article.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.recyclerview.widget.RecyclerView

import com.solrodor.library.ObjectGraph
import com.solrodor.library.data.jobs.TMJobManager
import com.solrodor.library.data.network.article.RemoteContentProcessor
import com.solrodor.library.event.ContentJobProcessDoneEvent
import com.solrodor.library.event.TextSizeChangedEvent
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.ui.article.fragment.footer.ArticleScrollTracker
import com.solrodor.news.ui.article.fragment.scroll.ArticleImpressionListener
import com.solrodor.news.ui.article.fragment.scroll.ScrollPromptListener
import com.solrodor.news.articledetail.ArticleDetailView2
import com.solrodor.news.ui.topic.detail.TopicDetailActivity
import com.solrodor.news.utils.AuthorDialogs
import com.solrodor.news.utils.TagTopicSaver
import com.solrodor.news.utils.scroll.ScrollDepthTracker
import com.jaltevio.corkbeo.R
import com.jaltevio.database.dbhelper.CompositeId
import com.jaltevio.database.dbhelper.TacoHelper
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content
import com.jaltevio.model.Tag
import com.jaltevio.shared.EventBus
import com.jaltevio.shared.util.RxUtils
import com.jaltevio.shared.util.SchedulerProvider

import com.squareup.otto.Subscribe

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

import timber.log.Timber

open class ArticleContentPresenter(private val view: ArticleView, private val objectGraph: ObjectGraph, private val schedulerProvider: SchedulerProvider, private val loadingInteractor: ArticleLoadingInteractor,
                              private val tapTagProcessor: TagTopicSaver) {
    /**
     * Set by a text size change so that showContents redraws even when content is already loaded,
     * and cleared after one redraw.
     */
    private var forceRedisplay: Boolean = false
    lateinit var articleUi: ArticleUi
        private set
    private var source: String? = null
    /**
     * Each of these four subscriptions is disposed before it is reassigned, and again in release.
     */
    private var contentSubscription: Disposable? = null
    private var processingSubscription: Disposable? = null
    private var resultSubscription: Disposable? = null
    private var tagSubscription: Disposable? = null
    private var shareBar: RecyclerView.OnScrollListener? = null
    private var scrollTracker: ScrollDepthTracker? = null
    private var bottomToolbar: ScrollPromptListener? = null
    private var footerAdapter: RecyclerView.OnScrollListener? = null
    /**
     * Epoch millis. It is restored from the "scor" bundle key or set to now when still zero, and
     * saved back in onSaveInstanceState.
     */
    var screenOpenedTime: Long = 0
        private set
    /**
     * Evaluated once, on the first read of articleId; it casts the host activity to
     * ArticleDetailView2 and yields an empty string when taco is null.
     */
    private val lazyArticleId = lazy {
        val tacoBase = (view.getActivity() as ArticleDetailView2).taco
        tacoBase?.name ?: ""
    }
    val articleId by lazyArticleId
    private val lazyTacoTitle = lazy {
        val taco = (view.getActivity() as ArticleDetailView2).taco
        taco?.adSlot ?: ""
    }
    /**
     * A PublishSubject delivers only to current subscribers, so intents pushed while no loading
     * subscription exists are dropped.
     */
    private val retryLoadingSubject = PublishSubject.create<ArticleLoadingInteractor.MviIntent>()

    val tacoTitle: String by lazyTacoTitle

    val content: Content?
        get() = view.getContent();

    /**
     * The bundle is null on a first open; a non-null bundle carries the saved opened time.
     */
    fun initialize(bundle: Bundle?) {
        setupShareBar()
        setupScrollTracker()
        setupBottomToolbar()
        setupFooter()
        if (isBlurredBackgroundEnabled) {
            val image = articleUi.largeImageUrl
            if (image != null) {
                view.showBackgroundImage(image)
            }
        }
        // Loading is subscribed before bus registration, so a retry intent pushed from
        // onContentProcessed already has a subscriber to reach.
        subscribeToLoading()
        EventBus.bus.register(this)
        restoreScreenOpenedTime(bundle)
    }

    fun release() {
        // The close event, with its scroll depth, is tracked only when the view reports it can
        // scroll.
        if (view.canScroll()) {
            trackArticleScreenClosed()
        }
        EventBus.bus.unregister(this)
        RxUtils.disposeIfNeeded(contentSubscription)
        contentSubscription = null
        RxUtils.disposeIfNeeded(processingSubscription)
        processingSubscription = null
        RxUtils.disposeIfNeeded(resultSubscription)
        resultSubscription = null
        RxUtils.disposeIfNeeded(tagSubscription)
        tagSubscription = null
        releaseShareBar()
        releaseScrollTracker()
        releaseBottomToolbar()
        releaseFooter()
    }

    fun setArticle(articleEntry: ArticleUi, source: String?) {
        Timber.d("[%s] Opened article %s", source, articleEntry.articleId)
        this.articleUi = articleEntry
        this.source = source
    }

    fun closeView() {
        view.closeScreen()
    }

    /**
     * When the view has no activity, the intent is silently not started.
     */
    fun startActivitySafely(intent: Intent?) {
        val activity = view.getActivity()
        activity?.startActivity(intent)
    }

    private fun openTopic(tag: Tag) {
        val activity = view.getActivity() ?: return
        if (!activity.isFinishing()) {
            // The topic key is built by encoding the tag id, and the tag name is passed for
            // display.
            val intent: Intent = TopicDetailActivity.buildIntent(activity, TacoHelper.encodeTagTopicKey(tag.id), tag.name)
            activity.startActivity(intent)
        }
    }

    private fun setupBottomToolbar() {
        // Any earlier prompt listener is removed first, so repeated setup never leaves two
        // listeners attached.
        if (bottomToolbar != null) {
            releaseBottomToolbar()
        }
        // The listener posts through a main-looper Handler; releaseBottomToolbar cancels anything
        // still pending.
        bottomToolbar = ScrollPromptListener(view, Handler(Looper.getMainLooper()), object : ScrollPromptListener.ShowCallback {
            override fun show() {
                showBottomToolbar()
            }
        })
        view.addListener(bottomToolbar)
    }

    private fun setupFooter() {
        footerAdapter = ArticleScrollTracker(view, articleUi, objectGraph.getDependency(AppComponent::class.java).tokenListener())
        view.addListener(footerAdapter)
    }

    private fun setupScrollTracker() {
        scrollTracker = ScrollDepthTracker(view.getLayoutManager())
        view.addListener(scrollTracker)
    }

    private fun setupShareBar() {
        shareBar = ArticleImpressionListener(view, articleUi)
        view.addListener(shareBar)
    }

    /**
     * Calls setToolbarEnabled(false) on the host activity, and only while that activity is not
     * finishing.
     */
    private fun showBottomToolbar() {
        val activity = view.getActivity()
        if (activity != null && !activity.isFinishing()) {
            (activity as ArticleDetailView2).setToolbarEnabled(false)
        }
    }

    private fun showContents(contents: List<Content>) {
        // Example: after a text size change forceRedisplay is true, so loaded contents are passed
        // to the view once more and the flag then goes back to false.
        if (view.isContentLoaded() && !forceRedisplay) {
            Timber.d("Content already loaded, no need to display contents")
            return
        }
        view.showContents(contents)
        forceRedisplay = false
    }

    private fun showWebViewContent() {
        // A web view fallback never replaces content that is already shown.
        if (view.isContentLoaded()) {
            Timber.d("Content already loaded, no need to display webview")
            return
        }
        view.showWebView()
    }

    private fun createTagTrackingCompletable(tag: Tag): Completable {
        // Deferred: the tracking call runs only when the chain built in subscribeToTagTaps reaches
        // this step.
        return Completable.fromAction { objectGraph.getDependency(AppComponent::class.java).tracker().trackTagClicked(articleUi.articleId, tag.name) }
    }

    private fun trackArticleScreenClosed() {
        // Reports a maximum scroll percent of 0 when the scroll tracker has already been released.
        objectGraph.getDependency(AppComponent::class.java).tracker().trackArticleClosed(articleUi.title, articleUi.topicKey, AuthorDialogs.joinAuthorNames(articleUi.authors), articleUi.published, articleUi.url, scrollTracker?.getMaxPercent() ?: 0, articleUi.type)
    }

    private fun startImmediateProcessing() {
        Timber.d("[%s] Empty content in db, running job ASAP: %s", source, articleUi.articleId)
        // The job id is the numeric contentId with an "ARTICLE_" prefix, so it matches the id used
        // to cancel the queued job.
        val compositeId = CompositeId(articleUi.contentId.toLong(), "ARTICLE_")
        val processor = RemoteContentProcessor(objectGraph, source, articleUi.articleId, compositeId)

        // Cancel jobs running/queued for this ID
        objectGraph.getDependency(TMJobManager::class.java).cancelJob(compositeId.prefixedId)

        // Errors are only printed and no retry intent is emitted here; the screen stays as it is
        // until a later event or reload.
        RxUtils.disposeIfNeeded(processingSubscription)
        processingSubscription = processor.process()
                .subscribeOn(schedulerProvider.io())
                .subscribe(Action { Timber.d("[%s] Immediate processing completed: %s", source, articleUi.articleId) },
                        Consumer<Throwable> { it.printStackTrace() }) //Don't call retry here
    }

    private fun releaseBottomToolbar() {
        if (bottomToolbar != null) {
            view.removeListener(bottomToolbar)
            bottomToolbar?.cancelPending()
            bottomToolbar = null
        }
    }

    private fun releaseFooter() {
        view.removeListener(footerAdapter)
        footerAdapter = null
    }

    private fun releaseScrollTracker() {
        view.removeListener(scrollTracker)
        scrollTracker = null
    }

    private fun releaseShareBar() {
        view.removeListener(shareBar)
        shareBar = null
    }

    private fun restoreScreenOpenedTime(bundle: Bundle?) {
        if (bundle != null) {
            screenOpenedTime = bundle.getLong("scor")
        }
        // Zero counts as unset, both for a fresh open and for a bundle lacking the key.
        if (screenOpenedTime == 0L) {
            screenOpenedTime = System.currentTimeMillis()
        }
    }

    private fun loadIntents(): Observable<ArticleLoadingInteractor.MviIntent> {
        // Every new subscription emits a fresh initial intent, followed by any retries pushed into
        // the subject.
        val intentsList = Observable.just(ArticleLoadingInteractor.initialIntent())
        // Merge the initial intent with the retry subject to allow reloading
        return Observable.merge(intentsList, retryLoadingSubject)
    }

    private fun subscribeToLoading() {
        // Re-subscribing starts over from the initial intent, which is how a text size change
        // reloads content.
        RxUtils.disposeIfNeeded(contentSubscription)
        contentSubscription = loadingInteractor.process(loadIntents())
                .subscribe({ this.handleResult(it) }, { this.onLoadError(it) })
    }

    /**
     * An error ends the loading stream, so the screen falls back to the web view and later retry
     * intents go unheard until subscribeToLoading runs again.
     */
    private fun onLoadError(e: Throwable) {
        Timber.e(e, "Error getting article content: %s", articleUi.articleId)
        showWebViewContent()
    }

    private fun handleResult(result: ArticleLoadingInteractor.MviResult) {
        val type = result.getType()

        // Mapping: 200 shows contents, 201 starts immediate processing, and both 202 and 203 show
        // the web view.
        if (type == ArticleLoadingInteractor.RESULT_CONTENTS_AVAILABLE) {
            showContents(result.getContents())
        } else if (type == ArticleLoadingInteractor.RESULT_CONTENTS_EMPTY_ON_FIRST_TRY) {
            startImmediateProcessing()
        } else if (type == ArticleLoadingInteractor.RESULT_CONTENTS_EMPTY_AFTER_RETRY || type == ArticleLoadingInteractor.RESULT_CONTENTS_PROCESSING_ERROR) {
            showWebViewContent()
        } else {
            // An exception thrown inside the RxJava onNext lambda disposes the stream and is
            // routed to onLoadError.
            throw IllegalArgumentException("Unknown result type: $type")
        }
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putLong("scor", screenOpenedTime)
    }

    @Subscribe
    fun onContentProcessed(event: ContentJobProcessDoneEvent) {
        Timber.d("#onContentProcessed: %s [view.isContentLoaded=%s]", event.articleId, view.isContentLoaded())
        // Acts only when nothing is shown yet and the event's article id matches this article,
        // ignoring case.
        if (!view.isContentLoaded() && event.articleId.equals(articleUi.articleId, ignoreCase = true)) {
            if (event.isParsingError) {
                // If the state is error processing, we should just load webview without retrying the job.
                retryLoadingSubject.onNext(ArticleLoadingInteractor.processingErrorIntent())
            } else {
                retryLoadingSubject.onNext(ArticleLoadingInteractor.retryIntent())
            }
        }
    }

    @Subscribe
    open fun onTextSizeChangeEvent(event: TextSizeChangedEvent?) {
        // Forces one redraw and restarts loading from the initial intent.
        forceRedisplay = true
        subscribeToLoading()
    }

    protected open val isBlurredBackgroundEnabled: Boolean
        get() {
            // Returns false when there is no activity or no resources; otherwise it reads the
            // resource flag.
            val activity = view.getActivity()
            val resources = activity?.getResources()
            return if (resources == null) {
                false
            } else resources.getBoolean(R.bool.article_detail_blurred_background_enabled)
        }

    fun subscribeToTagTaps() {
        // Uses only the first tag, so articleUi.tags must not be empty. The tag is saved, then the
        // click is tracked, and openTopic runs after both complete.
        val tag = articleUi.tags[0]
        RxUtils.disposeIfNeeded(tagSubscription)
        tagSubscription = tapTagProcessor.buildSaveCompletable(tag)
                .andThen(createTagTrackingCompletable(tag))
                .subscribeOn(schedulerProvider.background())
                .subscribe(Action { openTopic(tag) },
                        Consumer<Throwable> { Timber.e(it, "Error saving tapped tag: %s", tag.name) })
    }
}
