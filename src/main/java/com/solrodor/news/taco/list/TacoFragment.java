/*
 * Shows one taco's teaser list in a RecyclerView grid and acts as the view for a
 * TeaserListPresenter. onViewCreated reads layout values and the taco key, then builds the adapter
 * chain: a TeaserListAdapter that decides span sizes, a TeaserAdapter fed by the click subject,
 * and fade and slide animation wrappers. It then creates the presenter, which drives the list
 * through setItems, setDiffResult and the show methods. Navigation, snackbars and the new-articles
 * button go through the host activity, which is cast to the interfaces it must implement. Scroll
 * position is carried across article detail visits and saved state, and applied on the next
 * setItems.
 */
package com.solrodor.news.taco.list;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solrodor.library.FlavorConfig;
import com.solrodor.library.ObjectGraph;
import com.solrodor.news.analytics.AppComponent;
import com.solrodor.news.features.account.SsoProvider;
import com.solrodor.news.taco.BaseTacoActivity;
import com.solrodor.news.teaser.TeaserAdapter;
import com.solrodor.news.teaser.TeaserClick;
import com.solrodor.news.teaser.TeaserClickEvent;
import com.solrodor.news.teaser.TeaserTypeController;
import com.solrodor.news.ads.item.AdItem;
import com.solrodor.news.taco.ui.main.MainMirrorView;
import com.solrodor.news.ui.article.pager.ArticleDetailActivity;
import com.solrodor.news.ui.article.single.SingleArticleActivity;
import com.solrodor.news.ui.topic.detail.TopicDetailActivity;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;
import com.solrodor.news.ui.topic.main.activity.MainMirrorScope;
import com.solrodor.news.ui.view.TacoCardContentRecyclerView;
import com.solrodor.news.ui.view.teaser.ArticleUiTeasers;
import com.solrodor.news.ui.view.teaser.CommentsCountInteractor;
import com.solrodor.news.utils.TagTopicSaver;
import com.solrodor.news.utils.timeformat.TimeFormatter;
import com.jaltevio.corkbeo.R;
import com.jaltevio.database.dbhelper.TacoHelper;
import com.jaltevio.generalerrorview.GeneralErrorView;
import com.jaltevio.model.ArticleUi;
import com.jaltevio.model.Tag;
import com.jaltevio.shared.AppContextHelper;
import com.jaltevio.shared.util.SchedulerProvider;
import com.jaltevio.shared.util.SnackbarUtils;

import app.sso.SsoAccount;
import app.sso.core.UserEvent;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

import timber.log.Timber;

public class TacoFragment extends Fragment implements TeaserListView {

    /**
     * Receives raw clicks from TeaserAdapter; itemClicks exposes them filtered and mapped, so all
     * subscribers share this one source.
     */
    private final PublishSubject<TeaserClick> itemSubject = PublishSubject.create();

    /**
     * Added in onVisible; once the list settles near the top it removes itself and resumes the
     * presenter, so it fires at most once per registration.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        private boolean isIdle(int newState) {
            // Settling counts as idle too, so the check can pass while a fling is still coming to
            // rest.
            return newState == RecyclerView.SCROLL_STATE_SETTLING
                    || newState == RecyclerView.SCROLL_STATE_IDLE;
        }

        private boolean isNearTop() {
            // Positions 0 and 1 count as near the top; -1, returned when no layout manager is set,
            // also passes.
            return getFirstVisiblePosition() <= 1;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // When the host is gone the listener drops itself so it does not fire again.
            if (isActivityGone(getActivity())) {
                recyclerView.removeOnScrollListener(this);
                return;
            }

            if (isIdle(newState) && isNearTop()) {
                recyclerView.removeOnScrollListener(this);
                if (presenter != null) {
                    presenter.resumePresenter();
                }
            }
        }
    };

    private FrameLayout rootLayout;
    private TacoCardContentRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private TeaserListPresenter presenter;
    private TeaserAdapter adapter;
    private GeneralErrorView errorView;
    /**
     * Layout manager state read from a saved instance; held until the next setItems applies it
     * once.
     */
    private Parcelable recyclerState;
    private TeaserTypeController spanCalculator;

    protected String tacoKey;

    /**
     * Position in the numbering that mapToAdapterPosition converts from; null means no scroll is
     * pending, and setItems consumes it.
     */
    private Integer scrollPosition = null;

    private int spanCount;
    private int largeSpanSize;
    private int smallSpanSize;
    private boolean isTablet;

    /**
     * Becomes true on the first true visibility hint and is never reset, so canScroll stays true
     * from then on.
     */
    private boolean userVisible = false;

    public TacoFragment() {
        // Required empty public constructor
    }

    /**
     * readArguments reads this key back in onViewCreated, so a fragment built without this factory
     * has no arguments to read.
     */
    public static TacoFragment newInstance(String tacoKey) {
        TacoFragment fragment = new TacoFragment();
        Bundle args = new Bundle();
        args.putString("TACO_KEY", tacoKey);
        fragment.setArguments(args);
        return fragment;
    }

    private void onRefreshRequested() {
        FragmentActivity activity = getActivity();
        if (isActivityGone(activity))
            return;

        // The host activity must implement OnRefreshListener; the refresh itself is handled there,
        // not in this fragment.
        SwipeRefreshLayout.OnRefreshListener callback = (SwipeRefreshLayout.OnRefreshListener) activity;
        callback.onRefresh();
    }

    /**
     * Wired to the error view's retry button; does nothing before initPresenter has created the
     * presenter.
     */
    private void onRetryRequested() {
        if (isActivityGone(getActivity())) return;
        if (presenter != null) {
            presenter.runDelayed(this::onRefreshRequested);
        }
    }

    private void setupAdapter(Activity activity) {

        // Every dependency comes from the host's ObjectGraph, so the host must be a
        // BaseTacoActivity.
        ObjectGraph objectGraph = ((BaseTacoActivity) activity).getObjectGraph();

        CommentsCountInteractor commentsCountInteractor =
                objectGraph.get(CommentsCountInteractor.Provider.class).create();
        // The TeaserListAdapter serves as the TeaserTypeController and takes the span values read
        // in bindViews, so bindViews must run first; orientation is passed as a method reference
        // and read at each call.
        spanCalculator = new TeaserListAdapter(
                objectGraph.get(TimeFormatter.class),
                objectGraph.get(FlavorConfig.class),
                commentsCountInteractor,
                createSpanInfo(),
                isTablet,
                this::isLandscape,
                spanCount,
                largeSpanSize,
                smallSpanSize);

        adapter = new TeaserAdapter(spanCalculator, itemSubject);

        // The RecyclerView gets the animated wrapper, while diffs, item changes and lookups in
        // this class go to the inner TeaserAdapter.
        RecyclerView.Adapter decoratedAdapter = decorateAdapter(adapter);
        recyclerView.setAdapter(decoratedAdapter);
    }

    private void setupRecyclerView(Activity activity) {
        setupAdapter(activity);

        GridLayoutManager layoutManager = createLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        // A pool from MainMirrorScope lets several taco lists reuse view holders; recycling
        // children on detach hands this list's views back to that pool when it leaves the window.
        RecyclerView.RecycledViewPool recycledViewPool = getRecycledViewPool(activity);
        if (recycledViewPool != null) {
            recyclerView.setRecycledViewPool(recycledViewPool);
            layoutManager.setRecycleChildrenOnDetach(true);
        }

        swipeRefresh.setOnRefreshListener(this::onRefreshRequested);
        errorView.setOnRefreshListener(this::onRetryRequested);
    }

    private void bindViews(View root) {
        Resources resources = getResources();

        rootLayout = root.findViewById(R.id.taco_fragment_root_layout);
        recyclerView = root.findViewById(R.id.open_taco_card_content_RecyclerView);
        swipeRefresh = root.findViewById(R.id.swipe_container);
        errorView = root.findViewById(R.id.general_error_view);

        // These integers feed both the grid's span count and the TeaserListAdapter, so they are
        // read before setupRecyclerView runs.
        spanCount = resources.getInteger(R.integer.teaser_list_span_count);
        largeSpanSize = resources.getInteger(R.integer.teaser_list_span_size_large_teaser);
        smallSpanSize = resources.getInteger(R.integer.teaser_list_span_size_small_teaser);
        isTablet = resources.getBoolean(R.bool.is_tablet);
    }

    private RecyclerView.Adapter decorateAdapter(RecyclerView.Adapter adapter) {
        com.solrodor.news.utils.animation.FadeInAdapter fadeAdapter = new com.solrodor.news.utils.animation.FadeInAdapter(adapter);
        com.solrodor.news.utils.animation.SlideInAdapter slideAdapter = new com.solrodor.news.utils.animation.SlideInAdapter(fadeAdapter);
        // Items slide in from half the large teaser image height and ease out with a 1.2
        // deceleration factor over the platform's long animation time.
        slideAdapter.setStartTranslation(getResources().getDimensionPixelSize(R.dimen.teaser_large_image_with_curve_height) / 2);
        slideAdapter.setStartPosition(3);
        slideAdapter.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
        slideAdapter.setInterpolator(new DecelerateInterpolator(1.2f));

        return slideAdapter;
    }

    private GridLayoutManager createLayoutManager(Activity activity) {
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, spanCount);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                FragmentActivity activity = getActivity();
                // Falls back to a span of one when the host is gone or the position is outside the
                // adapter, so layout never reads an item that is not there.
                if (isActivityGone(activity) || !adapter.isValidPosition(position)) {
                    return 1;
                }

                // The span size comes from the teaser type controller
                return spanCalculator.getLayoutKey(adapter.getItem(position), position);
            }
        });
        return layoutManager;
    }

    private boolean isValidItem(TeaserClick click) {
        return click.getPosition() >= 0
                && !isActivityGone(getActivity());
    }

    private TeaserTypeController.TeaserRules createSpanInfo() {
        return new TeaserTypeController.TeaserRules() {
            @Override
            public boolean isVisibleAt(int position) {
                // Only NativeAdItem and MpuAdItem count, and out-of-range positions give false
                // rather than an index error.
                if (position >= 0 && position < getCount()) {
                    AdItem item = adapter.getItem(position);
                    if (item instanceof AdItem.NativeAdItem || item instanceof AdItem.MpuAdItem) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public int getCount() {
                return adapter.getItemCount();
            }

            @Override
            public boolean isFullWidthAt(int position) {
                if (position >= 0 && position < getCount()) {
                    // Non-article positions make getArticleAt throw IllegalArgumentException,
                    // which becomes false here, so ad items are never full width.
                    try {
                        ArticleUi articleUi = getArticleAt(position);
                        return ArticleUiTeasers.isFullWidth(articleUi);
                    } catch (IllegalArgumentException e) {
                        return false;
                    }
                }

                return false;
            }
        };
    }

    /**
     * Throws for anything that is not an ArticleAdItem, so callers must either catch it, as
     * isFullWidthAt does, or pass only article positions.
     */
    private ArticleUi getArticleAt(int position) {
        AdItem item = adapter.getItem(position);
        if (item instanceof AdItem.ArticleAdItem) {
            AdItem.ArticleAdItem articleAdItem = (AdItem.ArticleAdItem) item;
            return articleAdItem.getArticleUi();
        } else {
            throw new IllegalArgumentException("Position " + position + " is not an article");
        }
    }

    private RecyclerView.RecycledViewPool getRecycledViewPool(Activity activity) {
        // Only MainMirrorActivity hosts share a pool; any other host, or a graph without
        // MainMirrorScope, leaves the RecyclerView with its own pool.
        if (!(activity instanceof MainMirrorActivity)) {
            return null;
        }

        ObjectGraph graph = ((BaseTacoActivity) activity).getObjectGraph();
        MainMirrorScope mainMirrorScope = graph.get(MainMirrorScope.class);
        if (mainMirrorScope != null) {
            return mainMirrorScope.getRecycledViewPool();
        }
        return null;
    }

    /**
     * Initializing the <code>TeaserListPresenter</code>.
     */
    private void initPresenter(Activity activity) {

        // The ad controller and topic saver are built fresh for each fragment, while scheduler,
        // SSO account and database helper come from the host's graph; onCreate is called right
        // away, after the views and tacoKey are set.
        ObjectGraph objectGraph = ((BaseTacoActivity) activity).getObjectGraph();
        AppComponent component = objectGraph.get(AppComponent.class);
        SchedulerProvider scheduler = objectGraph.get(SchedulerProvider.class);

        TeaserAdvertController.LoaderFactory factory = objectGraph.get(TeaserAdvertController.LoaderFactory.class);
        TeaserAdvertController controller = new TeaserAdvertController(factory, component, new DefaultAdPlacer(), scheduler.background());

        SsoAccount ssoProvider = objectGraph.get(SsoProvider.class).getSsoService();
        TacoHelper tacoHelper = objectGraph.get(TacoHelper.class);

        TagTopicSaver tagTopicSaver = new TagTopicSaver(tacoHelper);

        presenter = new TeaserListPresenter(this, tacoKey, scheduler, ssoProvider, component, controller, tagTopicSaver);
        presenter.onCreate();
    }

    private boolean isActivityGone(Activity activity) {
        // Treats a detached fragment, which has no activity, the same as a finishing activity;
        // most callbacks into the host check this first.
        return activity == null || activity.isFinishing();
    }

    private void scrollToPositionSmooth(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    private void setRefreshing(boolean refreshing) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(refreshing);
        }
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private TeaserClickEvent toViewModel(TeaserClick click) {
        ArticleUi articleUi = getArticleAt(click.getPosition());
        // The click carries an adapter position: the article is read there, but the event gets the
        // position mapped back to the original numbering.
        int position = adapter.mapToOriginalPosition(click.getPosition());
        return TeaserClickEvent.create(click, position, articleUi);
    }

    @Override
    public void setDiffResult(DiffUtil.DiffResult diffResult) {
        if (diffResult != null) {
            diffResult.dispatchUpdatesTo(adapter);
        } else {
            // Without a diff the whole list is refreshed
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Forwards to the presenter's pausePresenter; does nothing before initPresenter has run.
     */
    public void requestRefresh() {
        if (presenter != null) {
            presenter.pausePresenter();
        }
    }

    @Override
    public void bindTeaserHeader(AppComponent.SsoListener listener, TeaserClickEvent viewModel, SsoAccount account) {
        account.showSsoDialog(UserEvent.EventOrigin.Home.INSTANCE, getActivity().getSupportFragmentManager());
    }

    @Override
    public void showTagDetail(View view, Tag tag) {
        Activity activity = getActivity();
        if (isActivityGone(activity)) return;

        String name = tag.getName();
        // The topic screen is keyed by the tag id encoded through TacoHelper, with the tag name
        // passed alongside.
        Intent intent = TopicDetailActivity.buildIntent(activity, TacoHelper.encodeTagTopicKey(tag.getId()), name);
        activity.startActivity(intent);
    }

    @Override
    public void showEmptyState() {
        Timber.d("[%s] #showLoadingView", tacoKey);
        // Each show method sets an error view state and toggles the swipe container, and only
        // showContent makes the container visible again.
        errorView.setState(0);
        swipeRefresh.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        Timber.d("[%s] #showRecyclerView", tacoKey);
        errorView.setState(-1);
        swipeRefresh.setVisibility(View.VISIBLE);
    }

    @Override
    public void addListener(RecyclerView.OnScrollListener scrollListener) {
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public boolean canScroll() {
        // Reports the latched userVisible flag rather than the current visibility hint.
        return userVisible;
    }

    @Override
    public void restoreItemState(int position, Object payload) {
        // The position is used as given, unlike notifyItemChanged, which first maps it to an
        // adapter position.
        adapter.notifyItemChanged(position, payload);
    }

    @Override
    public void hideContent() {
        Activity activity = getActivity();
        if (isActivityGone(activity)) return;

        // The host must implement MainMirrorView; this only hides the new-articles button for this
        // taco.
        MainMirrorView mainMirrorView = (MainMirrorView) activity;
        mainMirrorView.hideNewArticlesButton(tacoKey);
    }

    @Override
    public List<AdItem> currentItems() {
        return adapter.getItems();
    }

    @Override
    public void setLoadingIndicator(boolean isSaved) {
        Activity activity = getActivity();
        if (isActivityGone(activity)) return;

        int text = isSaved ? R.string.teaser_list_bookmarked : R.string.teaser_list_unbookmarked;
        // The chosen bookmark text is shown through the host's SnackbarCallbacks, which the host
        // must implement.
        SnackbarUtils.SnackbarCallbacks callbacks = (SnackbarUtils.SnackbarCallbacks) activity;
        callbacks.showFailure(getString(text));
    }

    @Override
    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public Observable<TeaserClickEvent> itemClicks() {
        // Drops negative positions and clicks that arrive after the host is gone; a click on a
        // non-article item makes toViewModel throw, which ends the stream with an error for the
        // subscriber.
        return itemSubject.filter(it -> isValidItem(it)).map(it -> toViewModel(it));
    }

    @Override
    public void showError() {
        FragmentActivity activity = getActivity();
        if (isActivityGone(activity)) return;

        // No snackbar while the error view is already showing, so the user never sees both at
        // once.
        boolean isErrorShowing = errorView.isShowing();
        if (isErrorShowing) {
            return;
        }

        int message = R.string.snackbar_taco_loading_error;
        // Connectivity picks the text: the offline text when the device is not connected,
        // otherwise the generic loading error.
        if (!new AppContextHelper(activity).isConnected()) {
            message = R.string.offline_text;
        }

        SnackbarUtils.SnackbarCallbacks callbacks = (SnackbarUtils.SnackbarCallbacks) activity;
        callbacks.showMessage(getString(message));
    }

    @Override
    public void openArticle(View anchorView, int position, String articleTitle, String articleId) {
        final FragmentActivity activity = getActivity();
        if (isActivityGone(activity)) return;

        // Remembered so that, if the article screen returns no scroll position, setItems still
        // scrolls back to the opened item.
        this.scrollPosition = position;
        Intent intent = ArticleDetailActivity.createIntent(activity, position, articleTitle, articleId);
        // onActivityResult takes the scroll position from any result that carries it, whatever the
        // request code.
        startActivityForResult(intent, 10);
    }

    @Override
    public void shareItem(View view, String item) {
        if (isActivityGone(getActivity())) return;

        startActivity(SingleArticleActivity.buildRedirectIntent(getActivity(), item));
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        // GridLayoutManager extends LinearLayoutManager, so the cast holds for the grid from
        // createLayoutManager; after onDestroyView this returns null.
        return (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    @Override
    public void onVisible() {
        FragmentActivity activity = getActivity();
        if (isActivityGone(activity)) return;

        MainMirrorView mainMirrorView = (MainMirrorView) activity;
        mainMirrorView.showNewArticlesButton(tacoKey);
        // Removing before adding keeps the listener registered only once when onVisible is called
        // repeatedly.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public TeaserTypeController adapterItems() {
        return spanCalculator;
    }

    @Override
    public boolean isReady() {
        // adapter is only set after onViewCreated ran with a live host, so this also tells whether
        // the list was set up.
        return adapter != null && !isActivityGone(getActivity());
    }

    public String getTacoKey() {
        return tacoKey;
    }

    protected void readArguments() {
        // Must run before initPresenter, which passes tacoKey to the presenter.
        tacoKey = getArguments().getString("TACO_KEY");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Applied to the layout manager on the next setItems, after the items are in place.
            this.recyclerState = savedInstanceState.getParcelable("key_recycler_view_state");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && data.hasExtra("key_scroll_position")) {
            // Because hasExtra was checked, the default applies only when the extra is not an int;
            // it then keeps the earlier position, or 0.
            this.scrollPosition = data.getIntExtra("key_scroll_position", scrollPosition != null ? scrollPosition : 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.taco_fragment_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        Timber.d("[%s] #onDestroyView", tacoKey);
        if (presenter != null) {
            // The presenter is told first; then listeners, layout manager and adapter are detached
            // so the view, whose pool may be shared, no longer references this fragment's adapter
            // or listeners.
            presenter.onDestroy();
        }

        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners();
            recyclerView.setLayoutManager(null);
            recyclerView.setAdapter(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // With no layout manager, as after onDestroyView, nothing is saved.
        if (layoutManager == null) return;

        Parcelable state = layoutManager.onSaveInstanceState();
        outState.putParcelable("key_recycler_view_state", state);
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.d("[%s] #onStart", tacoKey);
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.d("[%s] #onStop", tacoKey);
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews reads the views and span values that setupRecyclerView needs, and
        // readArguments sets tacoKey before the log below and initPresenter.
        bindViews(view);
        readArguments();

        Timber.d("[%s] #onCreateView", tacoKey);
        Activity activity = getActivity();
        // With no live host the adapter and presenter stay null; the null checks in the lifecycle
        // methods and isReady cover that case.
        if (isActivityGone(activity)) return;

        setupRecyclerView(activity);
        initPresenter(activity);
    }

    @Override
    public void showPlaceholder() {
        Timber.d("[%s] #showUnknownErrorView", tacoKey);
        errorView.setState(2);
        swipeRefresh.setVisibility(View.GONE);
    }

    @Override
    public void removeListener(RecyclerView.OnScrollListener scrollListener) {
        recyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    public void setRefreshingState(boolean refreshing) {
        // Posted with a 50 ms delay on the swipe layout's handler; setRefreshing checks for a null
        // layout when the post runs.
        swipeRefresh.postDelayed(() -> setRefreshing(refreshing), 50);
    }

    @Override
    public void setItems(List<AdItem> items) {
        adapter.setItems(items);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        // Saved state is applied only once, on the first setItems after the fragment is recreated.
        if (recyclerState != null) {
            layoutManager.onRestoreInstanceState(recyclerState);
            recyclerState = null;
        }

        if (scrollPosition != null) {
            // Do not scroll on visible positions.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int first = linearLayoutManager.findFirstVisibleItemPosition();
            int last = linearLayoutManager.findLastVisibleItemPosition();

            int adapterPosition = adapter.mapToAdapterPosition(scrollPosition);
            // Example: with items 4 to 9 visible, a mapped position of 6 causes no scroll while 12
            // posts a smooth scroll; either way the pending position is cleared.
            if (adapterPosition < first || adapterPosition > last) {
                // Scroll to expected position
                Timber.d("#Scrolling to position: %s", adapterPosition);
                recyclerView.post(() -> scrollToPositionSmooth(adapterPosition));
            }
            scrollPosition = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Timber.d("[%s] #setUserVisibleHint: %s", tacoKey, isVisibleToUser);

        // Only a true hint is recorded; a false hint leaves userVisible as it was but still lets
        // the presenter recheck visibility.
        if (isVisibleToUser) {
            userVisible = true;
        }

        if (presenter != null) {
            presenter.refreshVisibility();
        }
    }

    @Override
    public void showRetry() {
        Timber.d("[%s] #showNoNetworkView", tacoKey);
        errorView.setState(1);
        swipeRefresh.setVisibility(View.GONE);
    }

    @Override
    public void notifyItemChanged(int position, Object payload) {
        // Incoming positions are in the original numbering and are mapped to adapter positions
        // before notifying.
        position = adapter.mapToAdapterPosition(position);
        adapter.notifyItemChanged(position, payload);
    }

    @Override
    public int getFirstVisiblePosition() {
        // Returns -1 when no layout manager is set, as after onDestroyView; the scroll listener
        // treats that as near the top.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return -1;
        }
        return layoutManager.findFirstVisibleItemPosition();
    }
}
