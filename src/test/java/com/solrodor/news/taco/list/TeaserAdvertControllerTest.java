/*
 * Builds a topic with first ad position 2 and interval 3 over empty teasers, and runs the advert
 * controller on a trampoline scheduler. Its loader factory sizes each loader with
 * AdPlacementHelper.computeAdvertCount. The controller's stream is collected whole and only its
 * last result is checked, once with a loader that always returns an advert and once with one that
 * always fails.
 */
package com.solrodor.news.taco.list;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.jaltevio.model.Taco;
import com.jaltevio.model.TacoCategory;
import com.solrodor.news.ads.item.AdItem;
import com.solrodor.news.analytics.TestAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ads.AdLoader;
import app.ads.article.DfpPublisherAdView;
import app.feature.ads.dfp.DfpAdvert;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * A topic's list gets adverts at the topic's first ad position and then after every ad interval
 * teasers, loaded as the App class sets the loader up (one advert per slot the list has room for).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TeaserAdvertControllerTest {

    private static final DfpPublisherAdView AD_VIEW = new DfpPublisherAdView() {
        @Override public View getView() { return null; }
        @Override public void destroy() { }
        @Override public void pause() { }
        @Override public void resume() { }
    };

    private static TeaserListPresenter.RefreshResult topicWithTeasers(int count) {
        Taco taco = new Taco.TacoBuilder().setKey("news").setName("News").setType("standard")
                .setCategory(TacoCategory.Standard.DEFAULT).setAdFirstPosition(2).setAdInterval(3).build();
        return TeaserListPresenter.RefreshResult.create(taco,
                new ArrayList<>(Collections.nCopies(count, AdItem.EmptyAdItem.INSTANCE)));
    }

    private static List<AdItem> lastListWith(AdLoader adLoader, TeaserListPresenter.RefreshResult result) {
        // The factory is called with each refresh and takes the advert count from that refresh's
        // topic settings and teaser count.
        TeaserAdvertController controller = new TeaserAdvertController(
                refresh -> new TeaserAdvertLoader(adLoader, () -> true, AdPlacementHelper.computeAdvertCount(
                        refresh.taco.getAdFirstPosition(), refresh.taco.getAdInterval(), refresh.teaserItems.size())),
                TestAnalytics.initialized(RuntimeEnvironment.getApplication()), new DefaultAdPlacer(),
                Schedulers.trampoline());
        // toList waits for the stream to complete, and blockingGet returns every emitted result;
        // the last one holds the final list.
        List<TeaserListPresenter.RefreshResult> results = controller.loadNativeAds(result).toList().blockingGet();
        return results.get(results.size() - 1).teaserItems;
    }

    @Test
    public void advertsGoAtTheTopicsFirstPositionAndInterval() {
        List<AdItem> items = lastListWith(() -> Single.just(new DfpAdvert.Web(AD_VIEW)), topicWithTeasers(7));

        List<Integer> advertPositions = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof AdItem.MpuAdItem) advertPositions.add(i);
        }
        // Seven teasers and two adverts make nine items. First position 2 puts an advert at index
        // 1, teasers fill 2 to 4, and the interval of 3 puts the second advert at 5; the last
        // three teasers fill 6 to 8.
        assertEquals(9, items.size());
        assertEquals("[1, 5]", advertPositions.toString());
    }

    @Test
    public void failedAdvertLoadsLeaveTheTeasersAsTheyAre() {
        // On tablets the App class's loader fails every request.
        TeaserListPresenter.RefreshResult result = topicWithTeasers(7);

        List<AdItem> items = lastListWith(
                () -> Single.error(new Exception("Adverts temporarily disable on tablet layouts")), result);

        // Compared with equals, not identity: the list must hold the same teasers in the same
        // order, with no advert added.
        assertEquals(result.teaserItems, items);
    }
}
