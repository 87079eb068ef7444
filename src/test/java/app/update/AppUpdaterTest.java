/*
 * Checks the update decisions AppUpdater makes against Play Core's FakeAppUpdateManager, which
 * ShadowAppUpdateManagerFactory returns in place of a real manager. The checkForUpdate helper
 * installs that manager and registers a listener that records each callback as a short label. It
 * then runs the check and drains the main looper so queued work completes. One test follows the
 * flexible flow through MainMirrorActivity up to the restart snackbar. Another calls
 * onActivityResult directly to see which request codes and results count as a decline.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.jaltevio.corkbeo.R;
import com.solrodor.news.TestMirrorApp;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The update package must be instrumented for the factory shadow to apply, because Robolectric
 * only shadows classes loaded through its own class loader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowAppUpdateManagerFactory.class,
        instrumentedPackages = "com.google.android.play.core.appupdate")
public class AppUpdaterTest {

    /**
     * These fields are created for each test instance, so every test starts with a new activity, a
     * new FakeAppUpdateManager bound to that activity and an empty event list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private final FakeAppUpdateManager store = new FakeAppUpdateManager(activity);
    private final List<String> events = new ArrayList<>();

    private AppUpdater checkForUpdate() {
        // The static field is set before the AppUpdater exists, so it gets this manager whenever
        // it asks the factory.
        ShadowAppUpdateManagerFactory.manager = store;
        AppUpdater updater = new AppUpdater(activity);
        updater.setUpdateListener(new AppUpdater.UpdateListener() {
            @Override public void onImmediateUpdateDeclined() { events.add("immediate declined"); }
            @Override public void onFlexibleUpdateDeclined() { events.add("flexible declined"); }
            @Override public void onUpdateDownloaded() { events.add("downloaded"); }
            @Override public void onProgressUpdate(long bytesDownloaded, long totalBytesToDownload) { events.add("progress"); }
        });
        updater.checkForUpdate();
        // Draining the main looper lets the queued update work and listener callbacks run before
        // the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return updater;
    }

    @Test
    public void noUpdateStartsNoFlow() {
        store.setUpdateNotAvailable();

        checkForUpdate();

        assertFalse(store.isConfirmationDialogVisible());
        assertFalse(store.isImmediateFlowVisible());
        // With no update offered, neither flow opens and no callback fires at all.
        assertTrue(events.isEmpty());
    }

    @Test
    @Config(application = TestMirrorApp.class)
    public void theMainScreenStartsTheFlexibleFlowAndOffersTheInstallOnceDownloaded() {
        // Set directly because this test skips the helper. The offer of version code 2 must be
        // staged before the activity's setup.
        ShadowAppUpdateManagerFactory.manager = store;
        store.setUpdateAvailable(2);

        MainMirrorActivity main = Robolectric.buildActivity(MainMirrorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation dialog is shown and the immediate flow is not, so the check chose the
        // flexible path.
        assertTrue(store.isConfirmationDialogVisible());
        assertFalse(store.isImmediateFlowVisible());

        // The user accepts and the download starts and completes. The looper is drained afterwards
        // so the downloaded callback can raise the snackbar.
        store.userAcceptsUpdate();
        store.downloadStarts();
        store.downloadCompletes();
        shadowOf(Looper.getMainLooper()).idle();
        TextView restart = main.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(main.getString(R.string.app_update_restart), restart.getText().toString());

        // Clicking the restart action must complete the update, which FakeAppUpdateManager reports
        // as its install splash screen being visible.
        restart.performClick();
        assertTrue(store.isInstallSplashScreenVisible());
    }

    @Test
    public void onlyACancelledUpdateFlowOfItsOwnIsReportedAsDeclined() {
        // A local list shadows the field because this test never runs a check; it only feeds
        // results into onActivityResult.
        List<String> events = new ArrayList<>();
        AppUpdater updater = new AppUpdater(Robolectric.buildActivity(Activity.class).get());
        updater.setUpdateListener(new AppUpdater.UpdateListener() {
            @Override public void onImmediateUpdateDeclined() { events.add("immediate declined"); }
            @Override public void onFlexibleUpdateDeclined() { events.add("flexible declined"); }
            @Override public void onUpdateDownloaded() { events.add("downloaded"); }
            @Override public void onProgressUpdate(long bytesDownloaded, long totalBytesToDownload) { events.add("progress"); }
        });

        // Of the four results, only cancels with 502 and with 501 produce events, in that order.
        // RESULT_OK on 502 and a cancel with code 7 are ignored, so 502 maps to the immediate flow
        // and 501 to the flexible one.
        updater.onActivityResult(502, Activity.RESULT_CANCELED);
        updater.onActivityResult(501, Activity.RESULT_CANCELED);
        updater.onActivityResult(502, Activity.RESULT_OK);
        updater.onActivityResult(7, Activity.RESULT_CANCELED);

        assertEquals(List.of("immediate declined", "flexible declined"), events);
    }
}
