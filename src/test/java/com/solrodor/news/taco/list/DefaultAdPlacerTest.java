/*
 * Checks where the ad placer puts adverts in a list of identical empty teasers, so each advert can
 * be found by identity alone. One case spaces three adverts by a first position and an interval;
 * the other gives a first position past a one-item list with no interval.
 */
package com.solrodor.news.taco.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.solrodor.news.ads.item.AdItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ads.article.DfpPublisherAdView;

public class DefaultAdPlacerTest {

    private static AdItem advert() {
        return new AdItem.MpuAdItem(new DfpPublisherAdView() {
            @Override public View getView() { return null; }
            @Override public void destroy() { }
            @Override public void pause() { }
            @Override public void resume() { }
        });
    }

    private static List<AdItem> teasers(int count) {
        return new ArrayList<>(Collections.nCopies(count, AdItem.EmptyAdItem.INSTANCE));
    }

    @Test
    public void advertsGoAtTheFirstPositionThenAfterEveryIntervalTeasers() {
        List<AdItem> adverts = Arrays.asList(advert(), advert(), advert());

        List<AdItem> placed = new DefaultAdPlacer().placeAds(teasers(10), adverts, 3, 4);

        // Ten teasers and three adverts make thirteen items. First position 3 lands at index 2,
        // and each later advert follows four teasers: 2 + 1 + 4 = 7, then 7 + 1 + 4 = 12.
        assertEquals(13, placed.size());
        assertSame(adverts.get(0), placed.get(2));
        assertSame(adverts.get(1), placed.get(7));
        assertSame(adverts.get(2), placed.get(12));
    }

    @Test
    public void withoutIntervalAFirstPositionPastTheListPlacesNothing() {
        List<AdItem> placed = new DefaultAdPlacer().placeAds(teasers(1), Collections.singletonList(advert()), 5, 0);

        assertEquals(1, placed.size());
    }
}
