package app.update;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUpdaterTest {

    @Test
    public void onlyACancelledUpdateFlowOfItsOwnIsReportedAsDeclined() {
        List<String> events = new ArrayList<>();
        AppUpdater updater = new AppUpdater(Robolectric.buildActivity(Activity.class).get());
        updater.setUpdateListener(new AppUpdater.UpdateListener() {
            @Override public void onImmediateUpdateDeclined() { events.add("immediate declined"); }
            @Override public void onFlexibleUpdateDeclined() { events.add("flexible declined"); }
            @Override public void onUpdateDownloaded() { events.add("downloaded"); }
            @Override public void onProgressUpdate(long bytesDownloaded, long totalBytesToDownload) { events.add("progress"); }
        });

        updater.onActivityResult(502, Activity.RESULT_CANCELED);
        updater.onActivityResult(501, Activity.RESULT_CANCELED);
        updater.onActivityResult(502, Activity.RESULT_OK);
        updater.onActivityResult(7, Activity.RESULT_CANCELED);

        assertEquals(List.of("immediate declined", "flexible declined"), events);
    }
}
