/*
 * Drives one topic's teaser list. Android lifecycle callbacks bind and release click streams, bus
 * handlers and a reactive refresh pipeline, and the results are pushed into a TeaserListView. A
 * refresh signal (an initial 0 plus bus-driven pushes into refreshSubject) loads the stored taco
 * and its articles and passes them through the advert controller. Each result is then diffed
 * against the previous one and handed to the view, and new diffs are forwarded a second later to a
 * per-topic TacoListContract kept in PresenterRegistry. Click handlers toggle bookmarks (through a
 * sign-in flow when logged out), open articles or tags and share. onCreate must run before onPause
 * and onDestroy, since it creates the scroll tracker and registry entry they use.
 */
package com.solrodor.news.taco.list;

import android.os.Bundle;

import androidx.recyclerview.widget.DiffUtil;

import app.sso.SsoAccount;
import app.sso.core.UserEvent;

import com.solrodor.library.FlavorConfig;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.network.UpdateManager;
import com.solrodor.library.event.TacoUpdateErrorEvent;
import com.solrodor.library.event.TacoUpdateEvent;
import com.solrodor.news.analytics.AppComponent;
import com.solrodor.news.bookmarks.data.BookmarksRepository;
import com.solrodor.news.teaser.TeaserClickEvent;
import com.solrodor.news.teaser.TeaserDiffCallback;
import com.solrodor.news.ads.item.AdItem;
import com.solrodor.news.ui.event.ArticleReadEvent;
import com.solrodor.news.ui.event.BookmarkUpdatedEvent;
import com.solrodor.news.utils.TagTopicSaver;
import com.solrodor.news.utils.scroll.ScrollDepthTracker;
import com.solrodor.news.ui.view.teaser.ArticleUiTeasers;
import com.jaltevio.database.TacoArticlesDataStore;
import com.jaltevio.database.TacoObjectDataStore;
import com.jaltevio.model.ArticleUi;
import com.jaltevio.model.Taco;
import com.jaltevio.model.Tag;
import com.jaltevio.remoteconfig.RemoteConfig;
import com.jaltevio.shared.EventBus;
import com.jaltevio.shared.NetworkChecker;
import com.jaltevio.shared.util.CollectionUtils;
import com.jaltevio.shared.util.RxUtils;
import com.jaltevio.shared.util.SchedulerProvider;

import com.squareup.otto.Subscribe;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import timber.log.Timber;

public class TeaserListPresenter {
    /**
     * Filters every bus event and keys the registry entry, the store reads, the UpdateManager
     * checks and all analytics calls.
     */
    private final String topicKey;
    private final SchedulerProvider schedulers;
    private final BookmarksRepository bookmarkRepository;
    private final TeaserListView view;
    private final AppComponent tracker;
    private final TeaserAdvertController feedRefresher;
    private final ObjectGraph objectGraph;
    private final FlavorConfig flavorConfig;
    private final TagTopicSaver tagSource;
    private final PresenterRegistry presenterCache;
    private final SsoAccount dataProvider;
    /**
     * Bus handlers push here to request a reload. Being a PublishSubject, it drops values pushed
     * while the refresh stream is disposed (between onPause and onResume); the initial signal of
     * each new stream makes up for that.
     */
    private final PublishSubject<Integer> refreshSubject;
    /**
     * Decides between the placeholder (connected) and the retry state (offline) when a loaded list
     * is empty.
     */
    private final NetworkChecker settings;
    /**
     * Sign-in event subscription for the latest bookmark click made while logged out; replaced on
     * each such click and disposed in onDestroy.
     */
    private Disposable dataDisposable;
    private ScrollDepthTracker scrollDepthTracker;
    /**
     * The refresh pipeline; built in onResume and disposed in onPause.
     */
    private Disposable refreshDisposable;
    /**
     * Taco of the latest applied result. It is null until the first load, and the loading
     * placeholder resets it to null each time the stream restarts, which makes openArticleTeaser
     * ignore clicks meanwhile.
     */
    private Taco taco;
    /**
     * One-shot work (bookmark writes, tag saves, delayed diffs, runDelayed actions); cleared only
     * in onDestroy.
     */
    private final CompositeDisposable disposables;
    /**
     * Click subscriptions; recreated on each onResume and disposed on onPause.
     */
    private CompositeDisposable eventDisposables;

    TeaserListPresenter(TeaserListView view,
                        String topicKey,
                        SchedulerProvider schedulers,
                        SsoAccount dataProvider,
                        AppComponent tracker,
                        TeaserAdvertController feedRefresher,
                        TagTopicSaver tagSource) {
        this.refreshSubject = PublishSubject.create();
        this.view = view;
        this.topicKey = topicKey;
        this.schedulers = schedulers;
        this.tagSource = tagSource;
        // Dependencies that are not passed in come from this new ObjectGraph, which later also
        // supplies the data stores, RemoteConfig and the SchedulerProvider for transformers.
        this.objectGraph = new ObjectGraph();
        this.settings = objectGraph.get(NetworkChecker.class);
        this.presenterCache = objectGraph.get(PresenterRegistry.class);
        this.bookmarkRepository = objectGraph.get(BookmarksRepository.class);
        this.flavorConfig = objectGraph.get(FlavorConfig.class);
        this.tracker = tracker;
        this.disposables = new CompositeDisposable();
        this.dataProvider = dataProvider;
        this.feedRefresher = feedRefresher;
    }

    // Appends an empty item to a non-empty list
    private static List<AdItem> withPlaceholder(List<AdItem> data) {
        // The empty case returns the input untouched, so handleResult still sees an empty list and
        // can show the placeholder or retry state. Otherwise a copy is extended, so three articles
        // give four items and the caller's list is left as it was.
        if (data.isEmpty()) {
            return data;
        }
        List<AdItem> list = new ArrayList<AdItem>(data);
        list.add(AdItem.EmptyAdItem.INSTANCE);
        return list;
    }

    void onCreate() {

        UpdateManager.INSTANCE.refreshTacoIfOutdated(topicKey);
        // The registry entry and scroll tracker created here are needed later by onPause (scroll
        // depth) and onDestroy (detach and listener removal).
        attachPresenter();
        attachLayoutTracking();
        EventBus.INSTANCE.getBus().register(this);
    }

    /**
     * Rebinds clicks and syncs the refresh indicator with UpdateManager's current loading state.
     * It then restarts the refresh pipeline, whose initial signal reloads from the stores on every
     * resume.
     */
    void onResume() {
        bindViewEvents();
        boolean loadingData = UpdateManager.INSTANCE.isLoadingData(topicKey);
        view.setRefreshingState(loadingData);
        if (view.canScroll()) {
            refreshVisibility();
        }
        startRefreshStream();
    }


    void onStart() {
        feedRefresher.resume();
    }

    /**
     * Maps the registry presenter's visibility onto the view; does nothing when no presenter is
     * registered for this topic.
     */
    public void refreshVisibility() {
        TacoListContract presenter = currentPresenter();
        if (presenter == null) return;
        setRefreshing(presenter.isVisible());
    }


    void onStop() {
        feedRefresher.pause();
    }

    /**
     * Reports scroll depth, then drops the click and refresh subscriptions. Because the refresh
     * stream is rebuilt in onResume, its scan starts over from an empty previous list, so the
     * first result after each resume carries no diff.
     */
    void onPause() {
        trackPercentage();
        cancelEvents();
        RxUtils.disposeIfNeeded(refreshDisposable);
    }

    void onDestroy() {
        // Unregistering first means no bus handler runs during teardown. detachPresenter relies on
        // the registry entry that attachPresenter added.
        EventBus.INSTANCE.getBus().unregister(this);
        RxUtils.disposeIfNeeded(disposables);
        RxUtils.disposeIfNeeded(dataDisposable);
        detachPresenter();
        clearLayoutTracking();
        feedRefresher.destroy();
    }

    /**
     * Scrolls the registry presenter's list to the top; no-op when none is registered.
     */
    public void pausePresenter() {
        TacoListContract presenter = currentPresenter();
        if (presenter == null) return;
        presenter.scrollToTop();
    }

    public void resumePresenter() {
        TacoListContract presenter = currentPresenter();
        if (presenter != null) presenter.reset();
    }

    private void cancelEvents() {
        RxUtils.disposeIfNeeded(eventDisposables);
    }

    /**
     * Each click type gets its own filtered subscription to itemClicks: Teaser opens the article,
     * Bookmark toggles the bookmark via showArticle, Comment shares, and Tag goes to
     * openTagTeaser. Old subscriptions are disposed first, so repeated resumes never handle a
     * click twice.
     */
    private void bindViewEvents() {
        RxUtils.disposeIfNeeded(eventDisposables);
        eventDisposables = new CompositeDisposable();
        eventDisposables.add(
                view.itemClicks()
                        .filter(event -> event instanceof TeaserClickEvent.Teaser)
                        .subscribe(event -> openArticleTeaser(event))
        );

        eventDisposables.add(
                view.itemClicks()
                        .filter(event -> event instanceof TeaserClickEvent.Bookmark)
                        .subscribe(event -> showArticle(event))
        );

        eventDisposables.add(
                view.itemClicks()
                        .filter(event -> event instanceof TeaserClickEvent.Comment)
                        .subscribe(event -> shareArticle(event))
        );

        eventDisposables.add(
                view.itemClicks()
                        .filter(event -> event instanceof TeaserClickEvent.Tag)
                        .subscribe(event -> openTagTeaser(event))
        );
    }

    /**
     * Ignores other topics. While loading, only the indicator changes. Once loading ends, a reload
     * is requested through refreshSubject, which switchMapSingle turns into a fresh store read
     * that cancels any read still running.
     */
    @Subscribe
    public void onTacoUpdatedEvent(TacoUpdateEvent tacoUpdateEvent) {
        if (!topicKey.equals(tacoUpdateEvent.getTacoKey())) {
            return;
        }
        boolean loading = tacoUpdateEvent.isLoading();
        view.setRefreshingState(loading);
        if (!loading) refreshSubject.onNext(1);
    }

    /**
     * On a load error for this topic, the indicator is stopped and a reload is still requested, so
     * stored data (or the empty, placeholder or retry state) is shown.
     */
    @Subscribe
    public void onErrorLoadingData(TacoUpdateErrorEvent event) {
        if (!topicKey.equals(event.tacoKey)) {
            return;
        }

        view.setRefreshingState(false);
        refreshSubject.onNext(1);
    }

    /**
     * Every matching position is marked read, so an article listed twice gets both rows updated;
     * non-article items such as the trailing empty item are skipped.
     */
    @Subscribe
    public void onArticleReadEvent(ArticleReadEvent articleReadEvent) {
        List<AdItem> items = view.currentItems();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            AdItem item = items.get(i);
            boolean sameArticle = item instanceof AdItem.ArticleAdItem &&
                    ((AdItem.ArticleAdItem) item).getArticleUi().getId()
                            .equals(articleReadEvent.articleId);
            if (sameArticle) markItemRead(i);
        }
    }

    /**
     * Only events for other topics clear the view's diff result; events carrying this topic key
     * are ignored.
     */
    @Subscribe
    public void onBookmarkUpdatedEvent(BookmarkUpdatedEvent bookmarkUpdatedEvent) {
        if (!topicKey.equals(bookmarkUpdatedEvent.topicKey)) {
            view.setDiffResult(null);
        }
    }

    /**
     * Completion path after a bookmark is removed: notifies other lists via the bus and hides the
     * loading indicator.
     */
    private void onRefreshDone() {
        notifyBookmarkUpdated();
        view.setLoadingIndicator(false);
    }

    /**
     * The row gets a Bundle payload with payload_is_read set to true instead of a full rebind.
     */
    private void markItemRead(int position) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("payload_is_read", true);
        view.restoreItemState(position, bundle);
    }

    /**
     * Adds the bookmark. The doOnComplete tracking (trackAdMeta) sits before the scheduler
     * transformer, so it runs on the io thread, while bookmarkRefreshDone runs on the ui thread;
     * errors are only logged.
     */
    private void bookmarkArticle(ArticleUi articleUi) {
        String id = articleUi.getId();
        addDisposable(bookmarkRepository.addBookmarks(Collections.singletonList(id))
                .doOnComplete(removeArticleAction(id))
                .compose(completableTransformer())
                .subscribe(this::bookmarkRefreshDone, Timber::e)
        );
    }

    private Action markArticleReadAction(String articleId) {
        return () -> recordArticleRead(articleId);
    }

    /**
     * Inverse of bookmarkArticle: removes the bookmark, records trackAdClick on the io thread,
     * then calls onRefreshDone on the ui thread.
     */
    private void markArticleRead(ArticleUi articleUi) {
        String id = articleUi.getId();
        addDisposable(bookmarkRepository.removeBookmarks(Collections.singletonList(id))
                .doOnComplete(markArticleReadAction(id))
                .compose(completableTransformer())
                .subscribe(this::onRefreshDone, Timber::e)
        );
    }

    private Action removeArticleAction(String articleId) {
        return () -> markArticleUnread(articleId);
    }

    /**
     * Completion path after a bookmark is added; unlike onRefreshDone, it turns the loading
     * indicator on.
     */
    private void bookmarkRefreshDone() {
        notifyBookmarkUpdated();
        view.setLoadingIndicator(true);
    }

    private void shareArticle(TeaserClickEvent teaserClickEvent) {
        String articleId = teaserClickEvent.getArticleUi().getId();
        view.shareItem(teaserClickEvent.getView(), articleId);
    }

    /**
     * Bookmark-click handler. When logged out, the row is refreshed, a sign-in header is bound,
     * and any earlier pending sign-in subscription is replaced, so only the latest click is
     * retried. On a tracked user event, onTacoEvent calls this method again, and the same path
     * repeats if still logged out. When logged in, a bookmarked article is unbookmarked and any
     * other article is bookmarked.
     */
    private void showArticle(TeaserClickEvent teaserClickEvent) {
        view.notifyItemChanged(teaserClickEvent.getPosition(), null);

        if (!dataProvider.isLoggedIn()) {
            view.bindTeaserHeader(tracker.ssoListener(), teaserClickEvent, dataProvider);
            RxUtils.disposeIfNeeded(dataDisposable);
            dataDisposable = dataProvider.getSsoEvents()
                    .compose(singleTransformer())
                    .filter(userEvent -> userEvent instanceof UserEvent.TrackedUserEvent || userEvent instanceof UserEvent.OriginTrackedUserEvent)
                    .subscribe(userEvent -> onTacoEvent(teaserClickEvent, userEvent));
            return;
        }

        ArticleUi articleUi = teaserClickEvent.getArticleUi();
        if (articleUi.isBookmarked()) {
            markArticleRead(articleUi);
        } else {
            bookmarkArticle(articleUi);
        }
    }

    /**
     * Refreshes the clicked row again and re-enters showArticle with the original click; the user
     * event itself is not inspected.
     */
    private void onTacoEvent(TeaserClickEvent teaserClickEvent, UserEvent userEvent) throws Exception {
        view.notifyItemChanged(teaserClickEvent.getPosition(), null);
        showArticle(teaserClickEvent);
    }

    /**
     * With the remote flag enable_tap_tag_teasers on, the article must have at least one tag. The
     * first tag is saved via TagTopicSaver, the click is reported, and then the tag screen opens
     * on the ui thread, strictly in that order because of andThen. With the flag off, the tap
     * opens the article and is reported with onTopicTagByMistake.
     */
    private void openTagTeaser(TeaserClickEvent clickEvent) {

        if (isTapTagTeaserEnabled()) {
            Tag tag = (Tag) clickEvent.getArticleUi().getTags().get(0);

            addDisposable(tagSource.buildSaveCompletable(tag)
                    .andThen(saveTagCompletable(tag))
                    .compose(completableTransformer())
                    .subscribe(() -> openTag(clickEvent, tag))
            );
        } else {
            openArticleTeaser(clickEvent);
            recordTagOpened(ArticleUiTeasers.getTagName(clickEvent.getArticleUi()));
        }
    }

    private void recordArticleRead(String id) {
        tracker.eventSink().trackAdClick(id, topicKey);
    }

    private void markArticleUnread(String id) {
        tracker.eventSink().trackAdMeta(id, topicKey);
    }

    private void recordTagOpened(String tag) {
        tracker.analyticsSink().onTopicTagByMistake(topicKey, tag);
    }

    private void saveTag(Tag tag) {
        tracker.analyticsSink().onTopicTagClicked(topicKey, tag.getName());
    }

    private CompletableSource saveTagCompletable(Tag tag) {
        return Completable.fromAction(() -> saveTag(tag));
    }

    private void openTag(TeaserClickEvent clickEvent, Tag tag) {
        view.showTagDetail(clickEvent.getView(), tag);
    }

    /**
     * Clicks are dropped while taco is null, including right after each resume when the loading
     * placeholder has cleared it. Otherwise the article opens with the taco's name and the click
     * position is logged.
     */
    private void openArticleTeaser(TeaserClickEvent clickEvent) {
        if (taco == null) {
            Timber.i("Taco not loaded yet, just wait a little bit");
            return;
        }
        view.openArticle(clickEvent.getView(), clickEvent.getPosition(), topicKey, taco.getName());
        tracker.analyticsSink().onTeaserClick(topicKey, clickEvent.getArticleUi().getId(), clickEvent.getPosition());
    }

    /**
     * The max percent is captured on the calling thread; only the analytics call runs on the
     * background scheduler. Lists that cannot scroll report nothing.
     */
    private void trackPercentage() {
        if (!view.canScroll()) {
            Timber.d("[%s] Percentage not tracked", topicKey);
            return;
        }
        final int percent = scrollDepthTracker.getMaxPercent();
        Completable.fromAction(() -> trackPercentageValue(percent))
                .subscribeOn(schedulers.background())
                .subscribe();
    }

    private void trackPercentageValue(int percent) throws Exception {
        logPercentageViewed(percent);
    }

    private void logPercentageViewed(int percent) {
        Timber.d("[%s] Percentage viewed: %s", topicKey, percent);
        tracker.analyticsSink().onTopicScrolled(topicKey, percent);
    }

    private void clearLayoutTracking() {
        view.removeListener(scrollDepthTracker);
        scrollDepthTracker = null;
    }

    private void attachLayoutTracking() {
        // Bound to the view's layout manager; it listens to scrolling until clearLayoutTracking
        // removes it in onDestroy.
        scrollDepthTracker = new ScrollDepthTracker(view.getLayoutManager());
        view.addListener(scrollDepthTracker);
    }

    private void detachPresenter() {
        TacoListContract presenter = currentPresenter();
        presenter.detachView(view);
    }

    /**
     * Ids of visible articles only. isArticleVisible returns false whenever the flavor's
     * visibility filter is disabled, and in that case the stream is empty.
     */
    private Observable<String> articleIds(List<AdItem> into) {
        return Observable.fromIterable(into)
                .filter(item -> item instanceof AdItem.ArticleAdItem)
                .cast(AdItem.ArticleAdItem.class)
                .filter(this::isArticleVisible)
                .map(this::articleIdOf);
    }

    /**
     * Compares the sorted article-id lists of both snapshots and yields true when they differ.
     * Sorting makes pure reordering count as no change: [b, a] against [a, b] gives false, while
     * adding c gives true.
     */
    private Single<Boolean> hasChanged(List<AdItem> oldItems, List<AdItem> newItems) {
        return Single.zip(
                articleTitles(oldItems),
                articleTitles(newItems),
                (t1, t2) -> t1.equals(t2)
        ).map(hasChanged -> !hasChanged);
    }

    /**
     * No-op without a registered presenter or a diff. The first result after a resume has a null
     * diff, so nothing is sent for it.
     */
    private void dispatchDiff(DiffUtil.DiffResult diffResult, List<AdItem> data) {
        TacoListContract presenter = currentPresenter();

        if (presenter == null || diffResult == null) {
            return;
        }

        presenter.applyUpdate(new TacoListUpdate(diffResult, data));
    }

    /**
     * Reuses the TacoListContract registered under this topic key, creating a TacoListPresenter
     * only when none exists, then attaches this view to it.
     */
    private void attachPresenter() {
        TacoListContract presenter = currentPresenter();
        if (presenter == null) {
            presenterCache.putPresenter(topicKey, new TacoListPresenter(schedulers));
        }
        currentPresenter().attachView(view);
    }

    private TacoListContract currentPresenter() {
        return presenterCache.getPresenter(topicKey);
    }

    /**
     * Runs synchronously via blockingGet on the caller's thread; fromIterable over an in-memory
     * list completes at once.
     */
    private Set<String> articleIdSet(List<AdItem> into) {
        return articleIds(into)
                .collect(
                        () -> new HashSet<String>(),
                        (set, id) -> set.add(id)
                )
                .blockingGet();
    }

    private boolean isArticleVisible(AdItem.ArticleAdItem item) throws Exception {
        return flavorConfig.isVisibilityFilterEnabled() && ArticleUiTeasers.isVisible(item.getArticleUi());
    }

    private String articleIdOf(AdItem.ArticleAdItem item) {
        return item.getArticleUi().getId();
    }

    /**
     * Unlike articleIds, no visibility filter applies here; ids are sorted so that hasChanged
     * compares membership, not order.
     */
    private Single<List<String>> articleTitles(List<AdItem> adItems) {
        return Observable.fromIterable(adItems)
                .filter(item -> item instanceof AdItem.ArticleAdItem)
                .cast(AdItem.ArticleAdItem.class)
                .map(item -> item.getArticleUi().getId())
                .toSortedList((o1, o2) -> o1.compareTo(o2));
    }

    /**
     * Both store reads go through the provider's SingleTransformer, which observableTransformer
     * returns.
     */
    private Single<Taco> tacoSingle() {
        return objectGraph.get(TacoObjectDataStore.class)
                .load(topicKey)
                .compose(observableTransformer());
    }

    /**
     * Stored articles become ArticleAdItems and, if any exist, get the trailing empty item.
     */
    private Single<List<AdItem>> loadTeaserItems() {
        return articleStore()
                .flatMap(TeaserListPresenter::toTeaserItems)
                .map(TeaserListPresenter::withPlaceholder)
                .compose(observableTransformer());
    }

    private Observable<RefreshResult> refreshFeed(RefreshResult scanned) {
        // Returns an Observable, so one load can yield several results; the switchMap calling this
        // abandons the previous load's stream when a newer state arrives.
        return feedRefresher.loadNativeAds(scanned);
    }

    /**
     * Scan step. loading is true only when the new list is empty and UpdateManager is still
     * fetching; handleResult then shows the empty state rather than the placeholder or retry
     * state. With an empty previous list, no diff is computed and the result is flagged as new
     * (previous 0 items, current 4: diff null, hasNewArticles true). Otherwise DiffUtil runs on
     * the debounce's background thread, and the flag comes from hasChanged evaluated
     * synchronously.
     */
    private RefreshResult diffResults(RefreshResult old, RefreshResult current) {
        List<AdItem> fetchedItems = current.teaserItems;
        boolean loading = fetchedItems.isEmpty() && UpdateManager.INSTANCE.isLoadingData(topicKey);
        List<AdItem> oldItems = old.teaserItems;
        List<AdItem> newItems = fetchedItems;

        if (CollectionUtils.isEmptyCollection(oldItems)) {
            return RefreshResult.withDiff(current, null, true, loading);
        }

        return RefreshResult.withDiff(
                current,
                DiffUtil.calculateDiff(new TeaserDiffCallback(
                        oldItems,
                        newItems,
                        view.adapterItems()
                )),
                hasChanged(oldItems, newItems).blockingGet(),
                loading
        );
    }

    /**
     * The intent value (0 initial, 1 from the bus) is unused. A failure in either store read
     * errors the whole stream, which rethrowError logs; the stream then stays ended until the next
     * onResume.
     */
    private Single<RefreshResult> loadRefreshState(Integer intent) {
        return Single.zip(
                tacoSingle(),
                loadTeaserItems(),
                RefreshResult::create
        );
    }

    private void rethrowError(Throwable throwable) {
        Timber.e(throwable);
    }

    private void logRefresh(RefreshResult done) throws Exception {
        Timber.d("[%s]onRefresh: %s", topicKey, done);
    }

    private ObservableSource<RefreshResult> scanResults(Observable<RefreshResult> o) {
        // The seed is an empty result built from the taco field as it is when the pipeline is
        // assembled. withDiff takes the taco from the current result, so the seed's taco never
        // reaches the view, and skip(1) drops the seed itself.
        return o.scan(RefreshResult.createEmpty(taco), this::diffResults).skip(1);
    }

    private Observable<Integer> initialRefresh() {
        return Observable.just(0);
    }

    private void setTaco(Taco taco) {
        this.taco = taco;
    }

    private void logIntent(Integer intent) throws Exception {
        Timber.d("[%s]Intent: %s", topicKey, intent);
    }

    private void startRefreshStream() {
        // Flow: signal, store read, adverts, 100 ms debounce, scan diff, scheduler transformer,
        // loading placeholder, applyResult. Debounce keeps only the last of a burst, so results
        // arriving 30 ms and 80 ms apart collapse into the last one. startWith sits after the
        // transformer, so the placeholder is delivered on subscription, before any store read
        // finishes.
        RxUtils.disposeIfNeeded(refreshDisposable);
        refreshDisposable = refreshSignal()
                .doOnNext(this::logIntent)
                .switchMapSingle(this::loadRefreshState)
                .switchMap(this::refreshFeed)
                .debounce(100, TimeUnit.MILLISECONDS, schedulers.background())
                .compose(this::scanResults)
                .compose(singleTransformer())
                .startWith(RefreshResult.loadingPlaceholder())
                .doOnNext(this::logRefresh)
                .subscribe(this::applyResult, this::rethrowError);
    }

    private void applyResult(RefreshResult result) {
        // taco is set before rendering, so click handlers see the taco that matches the items on
        // screen.
        setTaco(result.taco);
        handleResult(result);
    }

    private Single<List<? extends ArticleUi>> articleStore() {
        return objectGraph.get(TacoArticlesDataStore.class)
                .load(topicKey);
    }

    /**
     * Nothing renders until the view is ready. A loaded empty result shows the placeholder when
     * online, the retry state when offline, or the error state when view.currentItems() is not
     * empty.
     */
    private void handleResult(RefreshResult data) {
        if (!view.isReady()) {
            return;
        }

        if (data.isLoading) {
            view.showEmptyState();
        } else {
            renderResult(data);
            if (CollectionUtils.isEmptyCollection(data.teaserItems)) {
                if (view.currentItems().isEmpty()) {
                    if (settings.isConnected()) {
                        view.showPlaceholder();
                    } else {
                        view.showRetry();
                    }
                } else {
                    view.showError();
                }
            } else {
                view.showContent();
            }
        }
    }

    private void setRefreshing(boolean refreshing) {
        // Receives the registry presenter's visibility from refreshVisibility.
        if (refreshing) {
            view.onVisible();
        } else {
            view.hideContent();
        }
    }

    /**
     * The item list and diff result reach the view on every result. The delayed publish and the id
     * collection happen only when the article set changed, which includes the first result after a
     * resume.
     */
    private void renderResult(RefreshResult data) {
        List<AdItem> bundle = data.teaserItems;
        view.setItems(bundle);
        view.setDiffResult(data.diffResult);
        if (data.hasNewArticles) {
            scheduleDiffPublish(data.diffResult, bundle);
            updateArticleIds(bundle);

        }
    }

    private void scheduleDiffPublish(DiffUtil.DiffResult diffResult, List<AdItem> data) {
        // Waits one second on the background scheduler, then dispatches on the ui thread; tracked
        // in disposables, so onDestroy cancels a pending publish.
        addDisposable(Completable.timer(1000, TimeUnit.MILLISECONDS, schedulers.background())
                .observeOn(schedulers.ui())
                .subscribe(() -> publishDiff(diffResult, data)));
    }

    private void publishDiff(DiffUtil.DiffResult diffResult, List<AdItem> data) {

        dispatchDiff(diffResult, data);
    }

    private void updateArticleIds(List<AdItem> data) {
        // The collected ids are discarded
        if (flavorConfig.isArticleIdUpdateEnabled() && !CollectionUtils.isEmptyCollection(data)) {
            articleIdSet(data);
        }
    }

    private Observable<Integer> refreshSignal() {
        // just(0) guarantees one load per stream start even when no bus event arrives.
        return Observable.merge(initialRefresh(), refreshSubject);
    }

    private boolean isTapTagTeaserEnabled() {
        // Read on every tag click rather than cached here.
        return objectGraph.get(RemoteConfig.class)
                .getBoolean("enable_tap_tag_teasers");
    }

    private void notifyBookmarkUpdated() {
        // Lets other lists (see onBookmarkUpdatedEvent) react to the bookmark change.
        EventBus.INSTANCE.getBus().post(BookmarkUpdatedEvent.fromTeaserCard(topicKey));
    }

    private <T> ObservableTransformer<T, T> singleTransformer() {
        // Returns the provider's ObservableTransformer; used by the refresh stream and the sign-in
        // event stream.
        return objectGraph.get(SchedulerProvider.class).observableTransformer();
    }

    private <T> SingleTransformer<T, T> observableTransformer() {
        // Returns the provider's SingleTransformer; used for the store reads.
        return objectGraph.get(SchedulerProvider.class).singleTransformer();
    }

    private CompletableTransformer completableTransformer() {
        SchedulerProvider provider = objectGraph.get(SchedulerProvider.class);
        // Subscribes on io and observes on ui, so repository writes leave the main thread and
        // completion callbacks return to it.
        return completable -> completable.subscribeOn(provider.io()).observeOn(provider.ui());
    }

    private void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }



    /**
     * Keeps order and wraps each article one to one; an empty input gives an empty list.
     */
    public static Single<List<AdItem>> toTeaserItems(List<? extends ArticleUi> articleUis) {
        return Observable.fromIterable(articleUis)
                .map(AdItem.ArticleAdItem::new)
                .cast(AdItem.class)
                .toList();
    }

    void runDelayed(Action action) {
        // Runs the action on the ui thread after two seconds; the delay itself uses RxJava's
        // default computation scheduler, and onDestroy cancels pending actions.
        addDisposable(Observable.fromCallable(() -> RxUtils.NULL_MARKER)
                .delay(2, TimeUnit.SECONDS)
                .observeOn(schedulers.ui())
                .subscribe(ignored -> {
                    action.run();
                })
        );
    }

    /**
     * Immutable snapshot passed through the refresh stream: taco, item list, an optional diff
     * against the previous snapshot, and flags for a changed article set and a still-loading
     * state.
     */
    public static class RefreshResult {
        public final Taco taco;
        public final List<AdItem> teaserItems;
        final DiffUtil.DiffResult diffResult;
        final boolean hasNewArticles;
        final boolean isLoading;

        private RefreshResult(Taco taco,
                              List<AdItem> teaserItems,
                              DiffUtil.DiffResult diffResult,
                              boolean hasNewArticles,
                              boolean isLoading) {
            this.taco = taco;
            this.teaserItems = teaserItems;
            this.diffResult = diffResult;
            this.hasNewArticles = hasNewArticles;
            this.isLoading = isLoading;
        }

        /**
         * Keeps the taco and items of the given result and replaces the diff and both flags.
         */
        static RefreshResult withDiff(RefreshResult refresh,
                                      DiffUtil.DiffResult diffResult,
                                      boolean hasNewArticles,
                                      boolean isLoading) {
            return new RefreshResult(
                    refresh.taco,
                    refresh.teaserItems,
                    diffResult,
                    hasNewArticles,
                    isLoading
            );
        }

        /**
         * Replaces only the item list.
         */
        static RefreshResult withItems(RefreshResult refreshResult, List<AdItem> items) {
            return new RefreshResult(
                    refreshResult.taco,
                    items,
                    refreshResult.diffResult,
                    refreshResult.hasNewArticles,
                    refreshResult.isLoading
            );
        }

        static RefreshResult create(Taco build, List<AdItem> adItems) {
            return new RefreshResult(build, adItems, null, false, false);
        }

        static RefreshResult createEmpty(Taco taco) {
            return create(taco, Collections.<AdItem>emptyList());
        }

        /**
         * Emitted first by each refresh stream: isLoading true makes handleResult show the empty
         * state, and its null taco clears the presenter's taco field.
         */
        static RefreshResult loadingPlaceholder() {
            return new RefreshResult(null, Collections.<AdItem>emptyList(), null, false, true);
        }

        @Override
        public String toString() {
            // Prints the taco key and item count instead of the full list.
            return "RefreshResult{" +
                    "taco=" + (taco == null ? "null" : taco.getKey()) +
                    ", teaserItems.size=" + teaserItems.size() +
                    ", diffResult=" + diffResult +
                    ", hasNewArticles=" + hasNewArticles +
                    ", isLoading=" + isLoading +
                    '}';
        }
    }
}
