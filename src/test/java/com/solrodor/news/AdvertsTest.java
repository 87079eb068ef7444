/*
 * Starts the app against the local content server, drives it to the topic list and an article, and
 * checks which ad requests it makes. A Robolectric shadow on PublisherAdView catches each loadAd
 * call. It adds a line with the ad unit, the "templ" targeting value and the sizes to one static
 * list, then lets the ad view's own loadAd run. The tests filter that list and compare it with the
 * expected lines. Before each test the list is emptied and a server is started on the port App
 * points the app at, and after the test the server is stopped. The in-read test looks instead for
 * an InReadAdView inside each article fragment's body.
 */
package com.solrodor.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.jaltevio.corkbeo.R;
import com.jaltevio.model.ArticleUi;
import com.solrodor.news.ui.article.fragment.ArticleDetailFragment;
import com.solrodor.news.ui.article.pager.ArticleDetailActivity;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import tv.teads.sdk.android.InReadAdView;

/**
 * The adverts the app requests from its start, as the content server's config sets them up: the
 * topic list's ad slots and the article's banner, MPU and in-read ads. The ad stand-ins answer no
 * fill.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStartTest.App.class, qualifiers = "w400dp-h3000dp",
        shadows = AdvertsTest.RecordedAdView.class, instrumentedPackages = "com.google.android.gms.ads")
public class AdvertsTest {

    /**
     * Ad unit path shared by the three expected lines below.
     */
    private static final String TOP_STORIES = "/0000/news.solrodor.example/top_stories";
    /**
     * Each expected line must equal what loadAd records: the ad unit, a space, the "templ"
     * targeting value, a space, then Arrays.toString of the view's sizes.
     */
    private static final String LIST_SLOT = TOP_STORIES + " home,index [300x250, 320x50, 1x1]";
    private static final String BANNER = TOP_STORIES + " article [320x50, 300x250]";
    private static final String MPU = TOP_STORIES + " article [300x250, 320x50, 1x1]";

    /** Records each ad view's request (ad unit, page template and sizes), then lets the stand-in answer it. */
    @Implements(PublisherAdView.class)
    public static class RecordedAdView extends ShadowViewGroup {
        /**
         * Static, so it holds across every ad view and test in this class loader. It is
         * synchronized for adding, and recorded() still locks it while iterating, as
         * Collections.synchronizedList requires.
         */
        static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

        /**
         * Robolectric injects the PublisherAdView this shadow is attached to.
         */
        @RealObject
        private PublisherAdView adView;

        @Implementation
        protected void loadAd(PublisherAdRequest request) {
            // The reflector reads the real view's fields by name and reaches its own loadAd, which
            // the @Implementation here replaces.
            StandIn standIn = reflector(StandIn.class, adView);
            // Bundle.getString gives null for a missing key, so a request without "templ" is
            // recorded with "null" in the middle and matches none of the expected lines.
            requests.add(standIn.getAdUnitId() + " " + request.getCustomTargeting().getString("templ") + " "
                    + Arrays.toString(standIn.getAdSizes()));
            standIn.loadAd(request);
        }

        @ForType(PublisherAdView.class)
        interface StandIn {
            @Accessor("adUnitId")
            String getAdUnitId();

            @Accessor("adSizes")
            AdSize[] getAdSizes();

            @Direct
            void loadAd(PublisherAdRequest request);
        }
    }

    private ContentServer server;

    @Before
    public void startContentServer() throws Exception {
        // The list is static, so it is emptied before a test's records begin, or an earlier test's
        // requests would be counted.
        RecordedAdView.requests.clear();
        // The same port App.initCoreModules puts into the base URL, so the app fetches from this
        // server.
        server = ContentServer.start(AppStartTest.App.CONTENT_PORT);
    }

    @After
    public void stopContentServer() {
        server.stop();
    }

    @Test
    public void theFirstTopicsListRequestsItsAdSlotsAtTheConfiguredPositions() throws Exception {
        // The first topic's three headlines show that its list has been laid out and bound.
        AppStartTest.waitForHeadlines(AppStartTest.startToMain(), 3);

        // First slot at 2, then every 2 teasers: three articles and the list's end leave room for two.
        AppStartTest.waitUntil(() -> recorded(LIST_SLOT).size() >= 2);
        // waitUntil only proves there are at least two. The exact-list check also fails if a third
        // list slot was requested.
        assertEquals(Arrays.asList(LIST_SLOT, LIST_SLOT), recorded(LIST_SLOT));
    }

    @Test
    public void anArticleOpenedFromTheListRequestsItsBannerAndMpu() throws Exception {
        MainMirrorActivity main = AppStartTest.startToMain();
        AppStartTest.waitForHeadlines(main, 3);

        // Clicks the first teaser and builds the ArticleDetailActivity from the intent it started.
        openFirstArticle(main);

        // The opened page and the next one, which the pager makes ready.
        AppStartTest.waitUntil(() -> recorded(BANNER, MPU).size() >= 4);
        // Order matters: each page requests its banner before its MPU, and the opened page comes
        // before the next one.
        assertEquals(Arrays.asList(BANNER, MPU, BANNER, MPU), recorded(BANNER, MPU));
    }

    @Test
    public void theInReadAdIsRequestedOnEveryOtherPageAfterTheFirst() throws Exception {
        MainMirrorActivity main = AppStartTest.startToMain();
        AppStartTest.waitForHeadlines(main, 3);

        ArticleDetailActivity article = openFirstArticle(main);
        // Moving to item 1 makes the pager show the second article, so fragments on both sides of
        // it get views. The wait below needs three of them.
        ViewPager pager = article.findViewById(R.id.activity_article_detail_articles_ArticleViewPager);
        pager.setCurrentItem(1);

        // A TreeMap keeps the article ids sorted, so toString gives a fixed string such as
        // "{1001=false, 1002=true, 1003=false}" whatever order the fragments come in.
        Map<String, Boolean> inRead = new TreeMap<>();
        AppStartTest.waitUntil(() -> {
            // Each poll starts empty, so only fragments that still have a view in this pass are
            // counted.
            inRead.clear();
            for (Fragment fragment : article.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ArticleDetailFragment && fragment.getView() != null) {
                    ArticleUi shown = fragment.requireArguments().getParcelable("ARTICLE_KEY");
                    RecyclerView body = fragment.getView().findViewById(R.id.rvArticleDetail);
                    // A body with three or fewer child views is skipped rather than reported as
                    // having no in-read ad.
                    if (body.getChildCount() > 3) {
                        // find with a Class argument answers whether any view in the body is an
                        // instance of it.
                        inRead.put(shown.getArticleId(), find(body, InReadAdView.class));
                    }
                }
            }
            return inRead.size() == 3;
        });
        // Only the second page (id 1002) holds the in-read ad, and the first and third do not.
        assertEquals("{1001=false, 1002=true, 1003=false}", inRead.toString());
    }

    /**
     * Keeps, in the order they were made, the recorded requests equal to any of the given kinds.
     * With BANNER and MPU, other ad units are left out.
     */
    private static List<String> recorded(String... kinds) {
        List<String> requests = new ArrayList<>();
        // Iterating a synchronizedList must be done while holding its lock, or a concurrent add
        // could break the loop.
        synchronized (RecordedAdView.requests) {
            for (String request : RecordedAdView.requests) {
                if (Arrays.asList(kinds).contains(request)) {
                    requests.add(request);
                }
            }
        }
        return requests;
    }

    /** Taps the first teaser of the shown topic and starts the article screen it asks for. */
    private static ArticleDetailActivity openFirstArticle(MainMirrorActivity main) throws Exception {
        // View of the topic page currently in the main screen's pager.
        View list = main.getCurrentTopicsPage().getView();
        View teaser = firstTeaser(list, "Bridge reopens after repairs");
        teaser.performClick();
        // A one-element array lets the lambda store the intent, since a lambda may only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the loop keeps polling until
        // the click's start has been recorded.
        AppStartTest.waitUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        // setup() takes the activity through create, start and resume before the test looks at it.
        return Robolectric.buildActivity(ArticleDetailActivity.class, next[0]).setup().get();
    }

    /** The list item that shows the headline. */
    private static View firstTeaser(View view, String headline) {
        // Inside a RecyclerView this returns the item (the direct child) that holds the headline,
        // not the TextView itself, so the click goes to the item. If no item matches, the
        // ViewGroup loop below searches deeper.
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (find(list.getChildAt(i), headline)) {
                    return list.getChildAt(i);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstTeaser(((ViewGroup) view).getChildAt(i), headline);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * what is either a Class, which matches any view that is an instance of it, or a value that
     * must equal a TextView's text exactly. The search is depth-first and stops at the first
     * match.
     */
    private static boolean find(View view, Object what) {
        if (what instanceof Class ? ((Class<?>) what).isInstance(view)
                : view instanceof TextView && what.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), what)) {
                    return true;
                }
            }
        }
        return false;
    }
}
