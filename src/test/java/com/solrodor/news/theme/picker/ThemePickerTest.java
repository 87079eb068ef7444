package com.solrodor.news.theme.picker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.bumptech.glide.request.target.ViewTarget;
import com.solrodor.news.MirrorApp;
import com.solrodor.news.analytics.AppComponent;
import com.solrodor.news.utils.test.EmptyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The theme picker as the account screen opens it: a tapped row is applied at once, and the next
 * start of the app applies it again.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ThemePickerTest {

    private MirrorApp app;

    @Before
    public void setUp() {
        // MirrorApp gives Glide its view tag once per process; a test before this one ran an app too.
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        app = (MirrorApp) RuntimeEnvironment.getApplication();
    }

    private void pick(int row) {
        EmptyActivity activity = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        ThemePicker.Companion.showThemePicker(activity, app.getObjectGraph().get(AppComponent.class));
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        rows.performItemClick(rows.getChildAt(row), row, rows.getItemIdAtPosition(row));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new process: the night mode is unset until the new application attaches its context. */
    private void startAgain() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        ReflectionHelpers.callInstanceMethod(new MirrorApp(), "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
    }

    @Test
    public void pickedThemeIsAppliedAtOnceAndAtTheNextStart() {
        pick(ThemeMode.Dark.INSTANCE.getValue());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        startAgain();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        pick(ThemeMode.Light.INSTANCE.getValue());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        startAgain();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }
}
