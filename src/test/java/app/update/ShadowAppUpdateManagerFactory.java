package app.update;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Hands AppUpdater the test's update manager (Play Core's fake) instead of the Play Store's. */
@Implements(AppUpdateManagerFactory.class)
public class ShadowAppUpdateManagerFactory {

    static AppUpdateManager manager;

    @Implementation
    protected static AppUpdateManager create(Context context) {
        return manager;
    }
}
