package com.solrodor.news.theme.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.jaltevio.corkbeo.R;
import com.solrodor.news.MirrorApp;
import com.solrodor.news.TestMirrorApp;
import com.solrodor.news.analytics.AppComponent;
import com.solrodor.news.utils.test.EmptyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The theme picker as the account screen opens it: a tapped row is applied at once, and the next
 * start of the app applies it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMirrorApp.class)
public class ThemePickerTest {

    private MirrorApp app;

    @Before
    public void setUp() {
        app = (MirrorApp) RuntimeEnvironment.getApplication();
    }

    /**
     * Picks without running the main looper afterwards: a new night mode recreates every activity
     * AppCompat knows, including those earlier tests in this process left behind.
     */
    private void pick(EmptyActivity activity, int row) {
        ThemePicker.Companion.showThemePicker(activity, app.getObjectGraph().get(AppComponent.class));
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        rows.performItemClick(null, row, rows.getItemIdAtPosition(row));
    }

    /** A new process: the night mode is unset until the new application attaches its context. */
    private void startAgain() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        ReflectionHelpers.callInstanceMethod(new MirrorApp(), "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
    }

    /** Whether a screen opened now is dark: its theme's background and the app's own background and text colours. */
    private static boolean opensDark() {
        EmptyActivity screen = Robolectric.buildActivity(EmptyActivity.class).create().get();
        TypedValue background = new TypedValue();
        screen.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        boolean dark = isDark(background.data) && isDark(screen.getColor(R.color.colorBackground));
        assertEquals(dark, !isDark(screen.getColor(R.color.textColorPrimary)));
        return dark;
    }

    private static boolean isDark(int color) {
        return Color.luminance(color) < 0.5f;
    }

    @Test
    public void pickedThemeIsAppliedAtOnceAndAtTheNextStart() {
        EmptyActivity activity = Robolectric.buildActivity(EmptyActivity.class).setup().get();
        pick(activity, ThemeMode.Dark.INSTANCE.getValue());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(opensDark());
        startAgain();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        pick(activity, ThemeMode.Light.INSTANCE.getValue());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertFalse(opensDark());
        startAgain();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }
}
