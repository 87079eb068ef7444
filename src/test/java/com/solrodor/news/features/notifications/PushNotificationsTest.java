/*
 * Runs push handling through PushTestApp, whose content server is shared by every test and reset
 * after each. The first test starts the splash screen and, once it has moved on to the main
 * screen, checks the UAirship channel's id, tags and user-notification setting. The other two open
 * the push deep-link activity with an article link built from the app's scheme string. They follow
 * each started intent by building the next activity from it, then check either that the fetched
 * headline is shown or that a missing article leads, through the dialog's positive button, to the
 * main screen. waitFor and shows poll the main looper and the view tree, so the tests wait for
 * asynchronous loading instead of fixed delays.
 */
package com.solrodor.news.features.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jaltevio.corkbeo.R;
import com.jaltevio.notifications.UAirshipDeepLinkActivity;
import com.solrodor.news.ui.article.single.SingleArticleActivity;
import com.solrodor.news.ui.splash.SplashActivity;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;
import com.urbanairship.UAirship;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;
import java.util.function.Supplier;

/** Push through the app as MirrorApp sets it up: the channel at start, and opening a push. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PushTestApp.class)
public class PushNotificationsTest {

    /**
     * SERVER is static and lives for the whole run, so its state, such as the per-path hit count
     * one test asserts, is reset after each test to keep the tests independent.
     */
    @After
    public void tearDown() {
        PushTestApp.SERVER.reset();
    }

    @Test
    public void theFirstStartEnablesPushAndTagsTheChannelWithTheFollowedTopics() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The splash screen moves on asynchronously, so the test polls until it has recorded its
        // next started activity.
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());

        assertEquals(MainMirrorActivity.class.getName(), next.getComponent().getClassName());
        UAirship airship = UAirship.shared();
        assertNotNull(airship.getChannel().getId());
        // The channel tags are exactly the two followed topics, as a set, so their order does not
        // matter.
        assertEquals(Set.of("top_stories", "politics"), airship.getChannel().getTags());
        assertTrue(airship.getPushManager().getUserNotificationsEnabled());
    }

    @Test
    public void openingAPushForAnArticleNotStoredFetchesAndShowsIt() throws Exception {
        // Builds "<scheme>://article/1005" with the scheme read from the app's string resource, so
        // the link uses the same scheme the app defines.
        String link = RuntimeEnvironment.getApplication().getString(R.string.push_deep_link_scheme) + "://article/1005";
        Activity push = Robolectric.buildActivity(UAirshipDeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();

        Intent next = waitFor(() -> shadowOf(push).getNextStartedActivity());
        assertEquals(SingleArticleActivity.class.getName(), next.getComponent().getClassName());
        // The deep-link activity hands off to the article screen and finishes itself.
        assertTrue(push.isFinishing());

        // Robolectric only records started intents, so the test builds the article activity from
        // the captured intent to go on.
        Activity article = Robolectric.buildActivity(SingleArticleActivity.class, next).setup().get();
        // shows returns a boolean but waitFor stops only on a non-null value, so false is mapped
        // to null to keep polling.
        waitFor(() -> shows(article.getWindow().getDecorView(), "Local team wins the cup") ? true : null);
        // Exactly one request for articles/1005 shows the article was fetched from the server
        // once.
        assertEquals(1, PushTestApp.SERVER.getHits("articles/1005"));
    }

    @Test
    public void aPushForAnArticleTheServerDoesNotHaveOffersToLeaveToTheMainScreen() throws Exception {
        // 9999 is an article the server has no content for, so the article screen ends in the
        // dialog instead of the story.
        String link = RuntimeEnvironment.getApplication().getString(R.string.push_deep_link_scheme) + "://article/9999";
        Activity push = Robolectric.buildActivity(UAirshipDeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        Intent next = waitFor(() -> shadowOf(push).getNextStartedActivity());
        Activity article = Robolectric.buildActivity(SingleArticleActivity.class, next).setup().get();

        // getLatestDialog gives null until a dialog has been shown, and the cast keeps null, so
        // waitFor keeps polling until then.
        AlertDialog dialog = waitFor(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work the click posted run before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MainMirrorActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
        assertTrue(article.isFinishing());
    }

    /**
     * Depth-first search for a TextView whose text equals the given string; a match counts only if
     * the view is shown, and the first shown match anywhere under a group ends the search with
     * true.
     */
    private static boolean shows(View view, String text) {
        // contentEquals compares characters, so styled or spanned text matches the plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper (and lets background work go on) until the value is there. */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // At most 200 rounds with a 50 ms sleep each, about 10,000 ms plus idling time, before
        // "timed out"; the sleep gives background threads time, since idle only runs the main
        // looper.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
