/*
 * Starts an author bio fetch on the IO scheduler and reports the outcome over the event bus.
 * requestBio builds the profile URL from the author id and subscribes at once without keeping the
 * Disposable. Success posts an event carrying the id emitted by AuthorBioRequest and records an
 * "author" response with the network tracker; failure posts an event carrying the throwable and
 * logs it.
 */
package com.solrodor.library.data.network.author;

import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.config.Configuration;
import com.solrodor.library.data.network.tracker.NetworkTracker;
import com.solrodor.library.event.AuthorBioRequestEvent;
import com.jaltevio.shared.EventBus;
import com.jaltevio.shared.util.SchedulerProvider;

import io.reactivex.Scheduler;

import java.io.IOException;

import timber.log.Timber;

import retrofit2.HttpException;

public class AuthorBioRequestManager {
    public static final String TAG = "AuthorBioRequestManager";

    private final AuthorBioRequest authorBioRequest;
    private final Scheduler ioScheduler;
    private final ObjectGraph objectGraph;

    public AuthorBioRequestManager(ObjectGraph objectGraph) {
        this.objectGraph = objectGraph;
        authorBioRequest = new AuthorBioRequest(objectGraph);
        // Only subscribeOn is applied, so the event posts and the tracker call run on the thread
        // that delivers the result rather than being switched to another scheduler.
        ioScheduler = objectGraph.get(SchedulerProvider.class).io();
    }

    public void requestBio(String authorId) {
        String fullUrl = Configuration.buildAuthorProfileUrl(authorId);
        authorBioRequest.execute(fullUrl)
                .subscribeOn(ioScheduler)
                .subscribe(this::onResponse,
                        (throwable) -> onError(authorId, throwable));
    }

    /**
     * The posted id is the one emitted from the parsed response, whereas the error path posts the
     * id that was originally requested.
     */
    private void onResponse(String authorId) {
        EventBus.INSTANCE.getBus()
                .post(new AuthorBioRequestEvent(authorId));

        objectGraph.get(NetworkTracker.class).onResponse("author");
    }

    /**
     * The error event is posted first, carrying the requested id. IOException and HttpException
     * are logged via Timber.w, with the HTTP status code for the latter; everything else goes through
     * Timber.e.
     */
    private void onError(String authorId, Throwable throwable) {
        EventBus.INSTANCE.getBus().post(
                new AuthorBioRequestEvent(authorId, throwable));

        if(throwable instanceof IOException) {
            Timber.w(throwable, "Failed to get author bio: %s", authorId);
        } else if(throwable instanceof HttpException) {
            Timber.w(throwable, "Failed to get author bio: %s, errorCode=%s", authorId,
                    ((HttpException) throwable).code());
        } else {
            Timber.e(throwable, "Failed to get author bio: %s", authorId);
        }
    }
}
