package com.solrodor.news.ui.topic.main.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Back on the main screen pops the tab history; the activity then selects the popped tab, which
 * pushes it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BottomNavStackTest {

    private static final int STORIES = 1;
    private static final int DISCOVER = 2;
    private static final int BOOKMARKS = 3;

    /** Pops like the activity's back: the popped tab is selected, so it is pushed again. */
    private static int back(BottomNavStack stack) {
        int id = stack.pop();
        if (id != -1) {
            stack.push(id);
        }
        return id;
    }

    @Test
    public void backWalksTabsMostRecentFirstWithoutDuplicatesAndSurvivesRecreation() {
        BottomNavStack stack = new BottomNavStack(STORIES);
        stack.push(STORIES);
        stack.push(DISCOVER);
        stack.push(BOOKMARKS);
        stack.push(DISCOVER);

        Bundle state = new Bundle();
        stack.saveState(state);
        BottomNavStack restored = new BottomNavStack(STORIES);
        restored.restoreState(state);

        assertEquals(BOOKMARKS, back(restored));
        assertEquals(STORIES, back(restored));
        assertEquals(-1, back(restored));
    }
}
