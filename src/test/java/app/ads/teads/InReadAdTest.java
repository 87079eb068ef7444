/*
 * Checks that an InReadAd.Impl whose load fails tells its TeadsAdListener only about the failure
 * and its code, with no loaded, click, finish or error event.
 */
package app.ads.teads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InReadAdTest {

    @Test
    public void failedLoadReachesTheAnalyticsListenerWithItsCode() {
        // Each callback adds a label here, so the list shows which events arrived and in what
        // order.
        List<String> events = new ArrayList<>();
        TeadsAdListener listener = new TeadsAdListener() {
            @Override public void onAdLoaded() { events.add("loaded"); }
            @Override public void onAdFailedToLoad(int errorCode) { events.add("failed " + errorCode); }
            @Override public void onAdClicked() { events.add("clicked"); }
            @Override public void onAdFinished() { events.add("finished"); }
            @Override public void onError(String error) { events.add("error " + error); }
        };
        InReadAd ad = new InReadAd.Impl(RuntimeEnvironment.getApplication(), 84242, "https://news.example/a/1", true, listener);

        // The test calls getView and then idles the main looper before it reads events, so the
        // failure is expected from that sequence.
        ad.getView();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one event is allowed: the failure, with code 1.
        assertEquals(List.of("failed 1"), events);
    }
}
