/*
 * Checks that opening a topic, after the analytics facade is initialised, produces the expected
 * tracking call. A Timber tree records every logged message, and the test looks for the line that
 * starts with trackTopicOpened. That line joins the configured web host, a nativeapp/section path
 * and the topic key, followed by the topic title.
 */
package com.solrodor.news.analytics;

import static org.junit.Assert.assertTrue;

import android.app.Application;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.subjects.AsyncSubject;
import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsFacadeTest {

    private final List<String> logs = new ArrayList<>();

    @After
    public void tearDown() {
        // Timber trees are held process-wide, so this tree is removed or it would keep collecting
        // logs in later tests.
        Timber.uprootAll();
    }

    @Test
    public void topicOpenedAfterInitializeReachesChartbeatWithTheSectionView() {
        // Planted before initialisation, so lines logged while initialising and while tracking are
        // both captured.
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                logs.add(message);
            }
        });
        // An AsyncSubject emits only its last value and only once it completes, so "r:1" is
        // available at once after onComplete.
        AsyncSubject<String> userId = AsyncSubject.create();
        userId.onNext("r:1");
        userId.onComplete();
        AppComponent.AnalyticsConfig config = new AppComponent.AnalyticsConfig(
                "News App", "News", "Owner", "1234", "news.example", userId, "account",
                "android", "uk", "www.news.example", "6.0.1", "App:", false, false, () -> false);
        AppComponentImpl analytics = new AppComponentImpl(RuntimeEnvironment.getApplication(), false);

        // Blocks until initialisation completes, so the topic event is not sent to a facade that
        // is still starting.
        analytics.initialize(config).blockingAwait();
        analytics.analyticsSink().onTopicOpened("uk-news", "UK News");

        // All captured lines are used as the failure message, so a mismatch shows what was logged
        // instead.
        assertTrue(logs.toString(), logs.contains(
                "trackTopicOpened: https://www.news.example/nativeapp/section/uk-news, UK News"));
    }
}
