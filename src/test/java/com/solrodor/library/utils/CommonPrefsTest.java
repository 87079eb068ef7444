/*
 * Checks, with Robolectric and a plain Application, that the first-launch flag starts set and
 * still reads as done through a second CommonPrefs built on the same context after it is marked
 * done.
 */
package com.solrodor.library.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonPrefsTest {

    @Test
    public void firstLaunchStaysDoneForLaterReaders() {
        Application context = RuntimeEnvironment.getApplication();
        CommonPrefs prefs = new CommonPrefs(context);
        assertTrue(prefs.isFirstLaunch());

        prefs.markFirstLaunchDone();

        // A new instance shows that the done mark outlives the object that set it.
        assertFalse(new CommonPrefs(context).isFirstLaunch());
    }
}
