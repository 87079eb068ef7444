/*
 * Checks the article ad requests that AdRequestFactory builds while the default locale is Turkish.
 * The default locale is put back after each test so that later tests run under the locale they
 * started with.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdRequestFactoryTest {

    /**
     * Captured when the test instance is made, before the test changes the default.
     */
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    @Test
    public void articleRequestSendsPlainLowerCaseTagsAndAsksForNonPersonalisedAds() {
        // A Turkish device locale would lower-case "I" to a dotless "ı".
        Locale.setDefault(new Locale("tr", "TR"));

        // "ISTANBUL, Économie" must become "istanbul, economie": lower-cased with a plain i and
        // with the accent dropped.
        PublisherAdRequest request = AdRequestFactory.createArticleAdBannerRequest(true, "ISTANBUL, Économie", "42");

        Bundle targeting = request.getCustomTargeting();
        assertEquals("istanbul, economie", targeting.getString("storymeta"));
        assertEquals("article", targeting.getString("templ"));
        assertEquals("app", targeting.getString("platform"));
        assertEquals("42", targeting.getString("oid"));
        // true adds npa "1" to the AdMob extras; the MPU request below, built with false, has no
        // AdMob extras bundle at all.
        assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertNull(AdRequestFactory.createArticleMpuRequest(false, "x", "42").getNetworkExtrasBundle(AdMobAdapter.class));
    }
}
