/*
 * Tests when BannerAdController turns to its source. Each source and listener callback adds a
 * label to calls, so the list shows which calls were made and in what order. The enabled field
 * drives the source's isEnabled, so a test can switch the slot off between controllers.
 */
package app.ads.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BannerAdControllerTest {

    private final List<String> calls = new ArrayList<>();
    private boolean enabled = true;

    private final BannerAdController.BannerAdSource source = new BannerAdController.BannerAdSource() {
        @Override public boolean isEnabled() { return enabled; }
        @Override public PublisherAdView getAdView() {
            calls.add("view");
            return BannerViewFactory.createArticleMpu(RuntimeEnvironment.getApplication(), "/1234/article");
        }
        @Override public PublisherAdRequest createAdRequest() {
            calls.add("request");
            return new PublisherAdRequest.Builder().build();
        }
    };

    private final BannerAdController.BannerAdListener listener = new BannerAdController.BannerAdListener() {
        @Override public void onAdReady(DfpPublisherAdView adView) { calls.add("ready"); }
        @Override public void onAdClicked() { calls.add("clicked"); }
    };

    @Test
    public void loadsOnlyWithAnAdUnitANetworkAndAnEnabledSlot() {
        // Each of these three controllers lacks one condition: an empty ad unit, a last argument
        // that returns false, then a source that reports itself disabled. None of them may call
        // the source.
        new BannerAdController("", source, listener, () -> true).load();
        new BannerAdController("/1234/article", source, listener, () -> false).load();
        enabled = false;
        new BannerAdController("/1234/article", source, listener, () -> true).load();
        assertTrue(calls.isEmpty());

        enabled = true;
        // With all conditions met, the controller must fetch the view before it builds the
        // request.
        BannerAdController controller = new BannerAdController("/1234/article", source, listener, () -> true);
        controller.load();
        // Runs the main looper's pending work so that the load's callbacks arrive before destroy
        // and the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        controller.destroy();

        // The ad server stand-in never fills, so no ad is handed on.
        assertEquals(List.of("view", "request"), calls);
    }
}
