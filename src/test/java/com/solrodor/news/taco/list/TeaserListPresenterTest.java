/*
 * Runs the teaser list presenter against a content server and the list view below, from lifecycle
 * start through a topic refresh. setUp waits for configuration, fetches the topic into the data
 * store and registers a PresenterRegistry. The presenter gets the graph's SchedulerProvider and an
 * advert controller whose loader asks for no adverts. The test polls the main looper until the
 * first three articles arrive, then changes the server's topic to put 1004 on top. It asks
 * UpdateManager to refresh the topic and polls until the new-articles button is shown.
 */
package com.solrodor.news.taco.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.database.TacoObjectDataStore;
import com.jaltevio.model.Tag;
import com.jaltevio.shared.util.SchedulerProvider;
import com.solrodor.library.ContentSyncFixture;
import com.solrodor.library.data.network.UpdateManager;
import com.solrodor.library.data.network.topic.TopicRequest;
import com.solrodor.library.data.network.topic.TopicRequestManager;
import com.solrodor.news.ads.holder.TeaserViewHolder;
import com.solrodor.news.ads.item.AdItem;
import com.solrodor.news.analytics.AppComponent;
import com.solrodor.news.analytics.TestAnalytics;
import com.solrodor.news.teaser.TeaserClickEvent;
import com.solrodor.news.teaser.TeaserTypeController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.sso.SsoAccount;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * A topic's list: a refresh of the topic (what pulling the list down asks for) shows the loading
 * state and then the topic's new articles, and when the list is scrolled down the new-articles
 * button is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TeaserListPresenterTest {

    private static final String TOPIC = "top_stories";

    private ContentSyncFixture fixture;

    /** A list scrolled down to its sixth item. */
    private static final class ListView implements TeaserListView {
        /**
         * Each setRefreshingState value in call order, so the test can check the sequence of
         * loading states.
         */
        final List<Boolean> refreshing = new ArrayList<>();
        List<AdItem> items = Collections.emptyList();
        int newArticlesButtonShown;

        @Override public Observable<TeaserClickEvent> itemClicks() { return Observable.never(); }
        /**
         * Keeps the latest list the presenter set; currentItems hands it back.
         */
        @Override public void setItems(List<AdItem> items) { this.items = items; }
        @Override public void setDiffResult(DiffUtil.DiffResult diffResult) { }
        @Override public boolean isReady() { return true; }
        @Override public void showRetry() { }
        @Override public void showContent() { }
        @Override public void showEmptyState() { }
        @Override public void setRefreshingState(boolean loading) { refreshing.add(loading); }
        @Override public void notifyItemChanged(int position, Object payload) { }
        @Override public void showTagDetail(View view, Tag tag) { }
        @Override public void openArticle(View view, int position, String topicKey, String name) { }
        @Override public void shareItem(View view, String articleId) { }
        @Override public void setLoadingIndicator(boolean loading) { }
        @Override public void restoreItemState(int position, Object payload) { }
        @Override public List<AdItem> currentItems() { return items; }
        /**
         * Returns a new type controller on each call, giving view type and layout key 0 and no
         * view holders.
         */
        @Override public TeaserTypeController adapterItems() {
            return new TeaserTypeController() {
                @Override public int getViewType(AdItem item, int position) { return 0; }
                @Override public TeaserViewHolder createViewHolder(ViewGroup parent, int viewType) { return null; }
                @Override public int getLayoutKey(AdItem item, int position) { return 0; }
                @Override public void onItemsChanged(List<? extends AdItem> items) { }
            };
        }
        @Override public void bindTeaserHeader(AppComponent.SsoListener ssoListener, TeaserClickEvent event, SsoAccount account) { }
        @Override public void showError() { }
        @Override public void showPlaceholder() { }
        /**
         * Counts how often the presenter shows the new-articles button.
         */
        @Override public void onVisible() { newArticlesButtonShown++; }
        @Override public void hideContent() { }
        @Override public void scrollToTop() { }
        @Override public int getFirstVisiblePosition() { return 5; }
        @Override public LinearLayoutManager getLayoutManager() { return null; }
        @Override public boolean canScroll() { return false; }
        @Override public void addListener(RecyclerView.OnScrollListener listener) { }
        @Override public void removeListener(RecyclerView.OnScrollListener listener) { }
    }

    @Before
    public void setUp() throws Exception {
        fixture = new ContentSyncFixture();
        UpdateManager.INSTANCE.getConfigRequestCompletable().blockingAwait();
        TacoObjectDataStore tacos = fixture.graph.get(TacoObjectDataStore.class);
        // The topic's articles are stored before the presenter is created.
        new TopicRequest(fixture.graph).execute(TopicRequestManager.createInput(tacos.read(TOPIC))).blockingAwait();
        fixture.graph.put(PresenterRegistry.class, new PresenterRegistry());
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /**
     * Polls up to 500 times, about 10 seconds of sleeps. Each round runs the tasks queued on the
     * main looper, so main-thread work posted by the presenter gets done. Fails with "timed out"
     * if the condition still does not hold.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Keeps only article items, skipping adverts and other kinds, and returns their ids in list
     * order.
     */
    private static List<String> articleIds(List<AdItem> items) {
        List<String> ids = new ArrayList<>();
        for (AdItem item : items) {
            if (item instanceof AdItem.ArticleAdItem) ids.add(((AdItem.ArticleAdItem) item).getArticleUi().getArticleId());
        }
        return ids;
    }

    @Test
    public void refreshShowsTheNewArticlesAndTheButtonOnAScrolledList() throws Exception {
        ListView view = new ListView();
        // The advert loader's requests never complete and it is given an advert count of 0; the
        // controller works on the calling thread.
        TeaserAdvertController adverts = new TeaserAdvertController(
                result -> new TeaserAdvertLoader(() -> Single.never(), () -> true, 0),
                TestAnalytics.initialized(fixture.app), new DefaultAdPlacer(), Schedulers.trampoline());
        TeaserListPresenter presenter = new TeaserListPresenter(view, TOPIC,
                fixture.graph.get(SchedulerProvider.class), null, TestAnalytics.initialized(fixture.app), adverts, null);
        presenter.onCreate();
        presenter.onResume();
        // onCreate and onResume start the first load; the wait ends once three articles have been
        // set.
        await(() -> articleIds(view.items).size() == 3);
        assertEquals("[1001, 1002, 1003]", articleIds(view.items).toString());

        // The server's topic now lists 1004 ahead of the three earlier articles. The recorded
        // loading states are cleared so only those of the refresh are checked.
        fixture.server.setTopicArticles(TOPIC, "1004", "1001", "1002", "1003");
        view.refreshing.clear();
        // The wait ends once the button has been shown; the view always reports position 5 as
        // first visible.
        UpdateManager.INSTANCE.refreshTaco(TOPIC);
        await(() -> view.newArticlesButtonShown > 0);

        assertEquals("[1004, 1001, 1002, 1003]", articleIds(view.items).toString());
        // The loading state shows while the topic is fetched and ends with the new list.
        assertTrue(view.refreshing.toString(), view.refreshing.contains(true));
        assertEquals(false, view.refreshing.get(view.refreshing.size() - 1));
        assertEquals(1, view.newArticlesButtonShown);
        // The lifecycle is unwound in reverse order.
        presenter.onPause();
        presenter.onDestroy();
    }
}
