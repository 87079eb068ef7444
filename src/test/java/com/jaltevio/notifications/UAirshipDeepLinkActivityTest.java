/*
 * Checks how UAirshipDeepLinkActivity handles VIEW intents that carry push deep links. setUp
 * installs notification settings with the scheme "solrodornews" and empty or zero values
 * everywhere else. Each test subscribes to NotificationConfig.events, opens the activity with a
 * link, and checks two things: whether one DeepLinkEvent with the article id was emitted, and
 * whether the activity is finishing.
 */
package com.jaltevio.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UAirshipDeepLinkActivityTest {

    @Before
    public void setUp() {
        NotificationConfig.setConfig(new NotificationConfig.Values() {
            @Override public String getProductionAppKey() { return ""; }
            @Override public String getProductionAppSecret() { return ""; }
            @Override public String getGcmSender() { return ""; }
            @Override public int getNotificationIcon() { return 0; }
            @Override public int getNotificationAccentColor() { return 0; }
            @Override public String getScheme() { return "solrodornews"; }
            // This observable never emits and never completes.
            @Override public Observable<Boolean> getAirshipObservable() { return Observable.never(); }
        });
    }

    private UAirshipDeepLinkActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Only create() runs, so everything the tests check happens during onCreate.
        return Robolectric.buildActivity(UAirshipDeepLinkActivity.class, intent).create().get();
    }

    @Test
    public void articleLinkIsPassedOnWithItsArticleId() {
        // Subscribing before the activity is created means an event emitted during onCreate is
        // caught.
        TestObserver<DeepLinkEvent> events = NotificationConfig.events.test();

        // The scheme in mixed case still matches, and the id comes from the path after the article
        // host.
        UAirshipDeepLinkActivity activity = open("SolrodorNews://article/4567");

        events.assertValueCount(1);
        assertEquals("4567", events.values().get(0).getArticleId());
        // The activity stays open after passing the link on.
        assertFalse(activity.isFinishing());
        events.dispose();
    }

    @Test
    public void linkToAnotherHostOrWithoutIdFinishesWithoutAnEvent() {
        TestObserver<DeepLinkEvent> events = NotificationConfig.events.test();

        // A topic host and an article whose id is only an encoded space both make the activity
        // finish in onCreate without emitting anything.
        assertTrue(open("solrodornews://topic/4567").isFinishing());
        assertTrue(open("solrodornews://article/%20").isFinishing());

        events.assertNoValues();
        events.dispose();
    }
}
