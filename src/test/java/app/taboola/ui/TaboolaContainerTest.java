/*
 * Drives the recommendations grid end to end under Robolectric. A wrapped Context sends the
 * recommendations URL to the local ContentServer, and the same repository is given to
 * TaboolaConfigurator.init before anything loads. The test then loads, binds and pings visibility,
 * strictly in that order. It reads each card's description and branding back out of the
 * GridLayout, and checks the rows and the request count for each path. A final empty-then-full
 * rebind checks that visibility and width come back.
 */
package app.taboola.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.gridlayout.widget.GridLayout;

import com.jaltevio.shared.util.ValueHolder;
import com.jaltevio.taboola.data.TaboolaRecommendationRepository;
import com.jaltevio.taboola.data.network.TaboolaRemoteService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import app.taboola.R;
import app.taboola.TaboolaConfigurator;
import contentserver.ContentServer;
import io.reactivex.Single;
import okhttp3.OkHttpClient;

/**
 * The recommendations grid under an article shows the recommendations service's links (the
 * stand-in's data) and reports them seen with the visibility ping.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaboolaContainerTest {

    /**
     * Created before each test and stopped after it, so every test runs against its own server
     * instance.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void gridShowsTheServicesRecommendationsAndPingsTheirVisibility() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        AppCompatActivity activity = controller.get();
        // The theme has to be set before setup() runs onCreate, because views inflated there take
        // the theme that is in force at that moment.
        activity.setTheme(com.solrodor.news.R.style.AppTheme);
        controller.setup();
        // The recommendations service setting points at this run's stand-in.
        Resources resources = new Resources(activity.getAssets(), activity.getResources().getDisplayMetrics(),
                activity.getResources().getConfiguration()) {
            @Override
            public String getString(int id) {
                // Only this one id is swapped, for the base URL plus "recommendations". Every
                // other id falls through to the activity's own resources, so the publisher id and
                // the layouts still resolve normally.
                return id == R.string.taboola_recommendations_url
                        ? server.getBaseUrl() + "recommendations" : activity.getResources().getString(id);
            }
        };
        // The wrapper keeps the activity's assets and theme but returns the overriding Resources.
        // Only init receives it; the container below is built from the plain activity.
        Context context = new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
        // A real OkHttp client and an empty ValueHolder. This one instance is given to init and
        // used for the load, the bind data and the ping, so all three go through the same object.
        TaboolaRecommendationRepository repository = new TaboolaRecommendationRepository.TaboolaRecommendationRepositoryImpl(
                new TaboolaRemoteService(new OkHttpClient()).createEndpoints(), new ValueHolder<>());
        // The Config arguments are positional: a true flag, a fixed API key, the publisher id read
        // from the app's resources, and a device id held in an already-completed Single.
        TaboolaConfigurator.init(context, new TaboolaConfigurator.Config(true, "api-key",
                activity.getString(com.solrodor.news.R.string.taboola_publisher_id), Single.just("device-7")), repository);
        String shareUrl = server.getBaseUrl() + "news/bridge-reopens-1001";

        // Each Rx call is blocked on, so the fetch finishes before the bind reads the data and the
        // ping runs last.
        repository.loadRecommendations(shareUrl).blockingAwait();
        TaboolaContainer container = new TaboolaContainer(activity, null, 0);
        container.bind(repository.getRecommendations(shareUrl).blockingGet());
        repository.notifyVisibility(shareUrl).blockingAwait();

        GridLayout grid = container.findViewById(R.id.taboola_cards_container);
        StringBuilder cards = new StringBuilder();
        // One line per child in the form "description / branding", with " (hidden)" added for a
        // card that isn't VISIBLE. The expected string therefore fixes the order, the text and the
        // visibility of all four cards.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            cards.append(((TextView) card.findViewById(R.id.taboola_description)).getText())
                    .append(" / ").append(((TextView) card.findViewById(R.id.taboola_branding)).getText())
                    .append(card.getVisibility() == View.VISIBLE ? "" : " (hidden)").append('\n');
        }
        assertEquals("Council votes on the new budget / Solrodor News\n"
                + "Heavy snow expected this weekend / Solrodor News\n"
                + "Election date announced / Solrodor News\n"
                + "Ten walks by the river / Partner\n", cards.toString());
        assertEquals(View.VISIBLE, container.getVisibility());
        // Exactly one request to each path: the load made a single fetch and the ping made a
        // single notify call.
        assertEquals(1, server.getHits("recommendations/solrodor/recommendations.get"));
        assertEquals(1, server.getHits("recommendations/solrodor/recommendations.notify-visible"));

        // A recycled container bound empty and then bound again takes its full width back.
        container.bind(java.util.Collections.emptyList());
        container.bind(repository.getRecommendations(shareUrl).blockingGet());
        assertEquals(View.VISIBLE, container.getVisibility());
        // The container was never added to a parent. A non-null width here therefore means the
        // container's own code sets its layout params during bind.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getLayoutParams().width);
    }
}
