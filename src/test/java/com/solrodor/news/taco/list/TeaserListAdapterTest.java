/*
 * Shows top stories from a local content server as laid-out teaser cards and reads the texts the
 * cards bind. ContentSyncFixture runs the server and object graph, and setUp waits for the
 * configuration request. showCards fetches the topic into the data store, wraps each stored
 * article as an article item, builds the adapter with simple collaborators and lays the list out
 * at a fixed size. One test reads every card's headline; the other serves a single article dated
 * three days back and reads its timestamp.
 */
package com.solrodor.news.taco.list;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.corkbeo.R;
import com.jaltevio.database.TacoArticlesDataStore;
import com.jaltevio.database.TacoObjectDataStore;
import com.jaltevio.model.ArticleUi;
import com.solrodor.library.ContentSyncFixture;
import com.solrodor.library.FlavorConfig;
import com.solrodor.library.data.network.UpdateManager;
import com.solrodor.library.data.network.topic.TopicRequest;
import com.solrodor.library.data.network.topic.TopicRequestManager;
import com.solrodor.news.ads.item.AdItem;
import com.solrodor.news.teaser.TeaserAdapter;
import com.solrodor.news.teaser.TeaserTypeController;
import com.solrodor.news.ui.view.teaser.CommentsCountInteractor;
import com.solrodor.news.utils.timeformat.DefaultTimeFormatter;
import com.solrodor.news.utils.timeformat.RelativeTimeFormatter;
import com.jaltevio.shared.util.SchedulerProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import app.teaser.TeaserSettings;
import contentserver.ContentServer;
import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;

/**
 * A topic's teaser cards show the headlines of the articles the content server lists for it, in
 * the server's order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TeaserListAdapterTest {

    private ContentSyncFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new ContentSyncFixture();
        // Blocks until the configuration request completes, so the topic fetches in the tests
        // start after it.
        UpdateManager.INSTANCE.getConfigRequestCompletable().blockingAwait();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    @Test
    public void cardsShowTheTopicsHeadlinesInOrder() {
        RecyclerView list = showCards();

        List<String> headlines = new ArrayList<>();
        // Each card is a child here because showCards lays the list out 20000 pixels tall, so the
        // cards are laid out rather than left unbound.
        for (int i = 0; i < list.getChildCount(); i++) {
            headlines.add(((TextView) list.getChildAt(i).findViewById(R.id.vertical_teaser_headline)).getText().toString());
        }
        assertEquals("[Bridge reopens after repairs, Council votes on the new budget, Heavy snow expected this weekend]",
                headlines.toString());
    }

    @Test
    public void anArticlePublishedThreeDaysAgoShowsThreeDaysAgo() throws Exception {
        // Article 1001's stored JSON gets the server's base URL in place of its placeholder. Its
        // publishedDate becomes now minus three days, cut to whole seconds and written as an
        // ISO-8601 instant; replaceFirst changes only the first publishedDate field.
        String article = new String(Files.readAllBytes(Paths.get(ContentServer.DEFAULT_DATA_DIR, "articles", "1001.json")),
                StandardCharsets.UTF_8).replace("{base}", fixture.server.getBaseUrl())
                .replaceFirst("\"publishedDate\": \"[^\"]+\"", "\"publishedDate\": \""
                        + Instant.now().minus(3, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS) + "\"");
        // The topic then lists only this article, so it is the first card.
        fixture.server.put("topics/top_stories", "{\"included\": [" + article + "]}");

        RecyclerView list = showCards();

        assertEquals("3 days ago",
                ((TextView) list.getChildAt(0).findViewById(R.id.vertical_teaser_timestamp)).getText().toString());
    }

    /** The top stories feed, fetched from the content server, as teaser cards in a laid-out list. */
    private RecyclerView showCards() {
        TacoObjectDataStore tacos = fixture.graph.get(TacoObjectDataStore.class);
        new TopicRequest(fixture.graph).execute(TopicRequestManager.createInput(tacos.read("top_stories"))).blockingAwait();
        List<AdItem> items = new ArrayList<>();
        for (ArticleUi article : fixture.graph.get(TacoArticlesDataStore.class).load("top_stories").blockingGet()) {
            items.add(new AdItem.ArticleAdItem(article));
        }

        // The theme is set before setup creates the activity, so the activity is created with the
        // app theme.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        AppCompatActivity activity = controller.get();
        activity.setTheme(R.style.AppTheme);
        controller.setup();
        TeaserSettings.install(new TeaserSettings.Config(() -> false, new ColorDrawable(), false));
        // A dynamic proxy implements FlavorConfig: every method returning a primitive boolean
        // answers false, and every other method returns null.
        FlavorConfig flavor = (FlavorConfig) Proxy.newProxyInstance(FlavorConfig.class.getClassLoader(),
                new Class<?>[]{FlavorConfig.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        // Every article's comment count comes back as 0.
        CommentsCountInteractor comments = new CommentsCountInteractor((id, url) -> Single.just(0),
                new SchedulerProvider.DefaultSchedulerProvider());
        // The one-slot array lets the rules, created before the adapter, read the adapter's item
        // count later through getCount.
        TeaserAdapter[] adapter = new TeaserAdapter[1];
        TeaserListAdapter types = new TeaserListAdapter(
                new DefaultTimeFormatter(new RelativeTimeFormatter(activity), "dd MMM yyyy"), flavor, comments,
                new TeaserTypeController.TeaserRules() {
                    @Override public int getCount() { return adapter[0].getItemCount(); }
                    @Override public boolean isVisibleAt(int position) { return false; }
                    @Override public boolean isFullWidthAt(int position) { return false; }
                },
                false, () -> false, 2, 2, 1);
        adapter[0] = new TeaserAdapter(types, PublishSubject.create());
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter[0]);
        activity.setContentView(list);
        // The items are set and the adapter is told the whole data set changed before the list is
        // measured.
        adapter[0].setItems(items);
        adapter[0].notifyDataSetChanged();
        // An exact 1080 by 20000 pixel measure and layout binds the cards without waiting for a
        // window pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }
}
