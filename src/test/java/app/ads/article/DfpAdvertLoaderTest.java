/*
 * Checks that a DfpAdvertLoader load whose ad does not fill ends the Single with an error whose
 * message holds the error code, and emits no value.
 */
package app.ads.article;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.feature.ads.dfp.DfpAdvert;
import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DfpAdvertLoaderTest {

    @Test
    public void unfilledAdFailsTheLoadWithTheErrorCode() {
        DfpAdvertLoader loader = DfpAdvertLoader.create(RuntimeEnvironment.getApplication(), "/1234/home", false);

        TestObserver<DfpAdvert> observer = loader.load().test();
        // The outcome is only checked after the main looper's pending tasks have run.
        shadowOf(Looper.getMainLooper()).idle();

        // The ad server stand-in never fills (no-fill code 3).
        observer.assertNoValues();
        observer.assertErrorMessage("Ad failed to load with error: 3");
    }
}
