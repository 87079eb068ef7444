package com.solrodor.news.ui.topic.main.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaltevio.corkbeo.R;
import com.solrodor.news.TestMirrorApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The launcher shortcuts for stories, discover and bookmarks open the main screen on that tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMirrorApp.class)
public class MainMirrorShortcutsTest {

    private static MainMirrorActivity openShortcut(String extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainMirrorActivity.class)
                .setAction("com.jaltevio.shortcuts.action")
                .putExtra(extra, true);
        MainMirrorActivity activity = Robolectric.buildActivity(MainMirrorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String shownTab(MainMirrorActivity activity) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_frame_layout);
        return shown.getTag();
    }

    @Test
    public void eachShortcutOpensItsTab() {
        MainMirrorActivity stories = openShortcut(".my_news");
        MainMirrorActivity discover = openShortcut(".discover");
        MainMirrorActivity bookmarks = openShortcut(".bookmarks");

        assertEquals(R.id.navigation_stories, stories.<BottomNavigationView>findViewById(R.id.main_bottom_nav).getSelectedItemId());
        assertEquals("topics_pager", shownTab(stories));
        assertEquals(R.id.navigation_discover, discover.<BottomNavigationView>findViewById(R.id.main_bottom_nav).getSelectedItemId());
        assertEquals("discover_fragment", shownTab(discover));
        assertEquals(R.id.navigation_bookmarks, bookmarks.<BottomNavigationView>findViewById(R.id.main_bottom_nav).getSelectedItemId());
        assertEquals("bookmarks_fragment", shownTab(bookmarks));
    }
}
