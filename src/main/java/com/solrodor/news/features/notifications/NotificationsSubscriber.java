/*
 * Observes deep-link events and handles each one on the main scheduler: openArticle takes the
 * activity carried by the event, tracks the article id, starts the article screen for that id and
 * finishes the carrying activity. Errors are only logged, and subscription and completion need no
 * work. The stream itself is supplied by whoever subscribes this observer.
 */
package com.solrodor.news.features.notifications;

import android.app.Activity;

import com.jaltevio.notifications.AirshipService;
import com.jaltevio.notifications.DeepLinkEvent;
import com.solrodor.news.analytics.AppComponent;
import com.solrodor.news.ui.article.single.SingleArticleActivity;

import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import timber.log.Timber;

/**
 * Opens the article of each push the user opens: the article screen (which fetches the article
 * when it is not stored) replaces the push deep-link screen, and the open is tracked.
 */
public class NotificationsSubscriber implements Observer<DeepLinkEvent> {

    private final AirshipService airshipService;
    private final AppComponent analytics;
    private final Scheduler mainScheduler;
    private final Scheduler backgroundScheduler;

    public NotificationsSubscriber(AirshipService airshipService, AppComponent analytics,
                                   Scheduler mainScheduler, Scheduler backgroundScheduler) {
        this.airshipService = airshipService;
        this.analytics = analytics;
        this.mainScheduler = mainScheduler;
        this.backgroundScheduler = backgroundScheduler;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(DeepLinkEvent event) {
        // onNext runs on whatever thread the source emits on, so the activity work is moved to
        // mainScheduler, where Android expects activities to be started and finished.
        mainScheduler.scheduleDirect(() -> openArticle(event));
    }

    private void openArticle(DeepLinkEvent event) {
        Activity activity = event.getActivity();
        analytics.tracker().trackWarning(event.getArticleId(), event.getArticleId());
        activity.startActivity(SingleArticleActivity.Companion.buildPushIntent(activity, event.getArticleId()));
        // Finishing after the start takes the deep-link screen off the back stack, so Back from
        // the article does not return to it.
        activity.finish();
    }

    @Override
    public void onError(Throwable e) {
        // By the Rx contract an error ends the stream, so no later event reaches this observer.
        Timber.e(e);
    }

    @Override
    public void onComplete() {
    }
}
