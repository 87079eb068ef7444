/*
 * Queues topic refresh requests and runs them on the sequential scheduler, skipping inputs without
 * a URL and topics that are already loading. A per-topic status map records whether a topic is
 * loading, when its update started and when it last succeeded. onRequestStart, onRequestSuccess
 * and onErrorResponse keep that map current and post start, finish or error events on the shared
 * event bus. On success the topic's cached data stores are invalidated and the network tracker is
 * told of a topic response.
 */
package com.solrodor.library.data.network.topic;

import com.solrodor.library.MirrorInitializer;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.clean_db.CleanDbWorker;
import com.solrodor.library.data.jobs.TMJobManager;
import com.solrodor.library.data.network.tracker.NetworkTracker;
import com.solrodor.library.event.TacoUpdateErrorEvent;
import com.solrodor.library.event.TacoUpdateEvent;
import com.jaltevio.database.TacoArticlesDataStore;
import com.jaltevio.database.TacoObjectDataStore;
import com.jaltevio.database.TacosListDataStore;
import com.jaltevio.model.Taco;
import com.jaltevio.shared.EventBus;
import com.jaltevio.shared.util.SchedulerProvider;
import com.jaltevio.shared.util.AppLogger;

import io.reactivex.Scheduler;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class TopicRequestManager {

    public static final String TAG = "TopicRequestManager";
    private final ObjectGraph objectGraph;
    private final Scheduler sequentialScheduler;
    private final Scheduler ioScheduler;
    /**
     * Keyed by topic key. A key is added the first time a request for it starts and is never
     * removed here.
     */
    private HashMap<String, TopicLoadingStatus> loadingStatusTracker;
    private TopicRequest topicRequest;
    private PublishSubject<TopicRequest.Input> requestsSubject;

    public TopicRequestManager(ObjectGraph objectGraph) {
        this.objectGraph = objectGraph;
        this.sequentialScheduler = objectGraph.get(SchedulerProvider.class).sequential();
        this.ioScheduler = objectGraph.get(SchedulerProvider.class).io();

        loadingStatusTracker = new HashMap<>();
        topicRequest = new TopicRequest(objectGraph);

        initRequestsSubject();
    }

    public static TopicRequest.Input createInput(Taco taco) {
        return new TopicRequest.Input(taco.getUrlWithCount(), taco.getKey(), taco.getTag());
    }

    private Disposable handleRequest(TopicRequest.Input input) {
        // onRequestStart runs as the chain is subscribed, inside this call, so the topic is marked
        // loading before the subject filters the next queued input, and a duplicate key in the
        // same batch is dropped.
        return topicRequest.execute(input)
                .subscribeOn(sequentialScheduler)
                .observeOn(sequentialScheduler)
                .doOnSubscribe(disposable -> onRequestStart(input.topicKey))
                .subscribe(() -> onRequestSuccess(input.topicKey),
                        throwable -> onErrorResponse(throwable, input.topicKey));
    }

    private void handleError(Throwable throwable) {
        Timber.e(throwable, "TopicRequests error");
    }

    // Requests run one at a time; a topic already loading is skipped
    private void initRequestsSubject() {
        requestsSubject = PublishSubject.create();

        requestsSubject
                .subscribeOn(sequentialScheduler)
                .observeOn(sequentialScheduler)
                .filter(TopicRequest.Input::hasValidUrl)
                .filter(input -> !isLoading(input.topicKey))
                .subscribe(this::handleRequest, this::handleError);
    }

    private void invalidateCaches(String topicKey) {
        objectGraph.get(TacoArticlesDataStore.class).invalidate(topicKey);
        objectGraph.get(TacosListDataStore.class).invalidate();
        objectGraph.get(TacoObjectDataStore.class).invalidate(topicKey);
    }

    private void notifyError(String topicKey, Throwable throwable) {
        // HttpClientError, UnknownHostException and SocketTimeoutException are all IOExceptions,
        // so each of them reaches here. Any other IO error posts the event with both flags false.
        boolean isHttpClientError = throwable instanceof TopicRequest.HttpClientError;
        boolean isNetworkError = throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException;

        EventBus.INSTANCE.getBus()
                .post(new TacoUpdateErrorEvent(topicKey, isHttpClientError, isNetworkError));
    }

    private void notifyLoadingFinished(String topicKey) {
        EventBus.INSTANCE.getBus().post(new TacoUpdateEvent(topicKey, false));
    }

    private void notifyLoadingStarted(String topicKey) {
        EventBus.INSTANCE.getBus().post(new TacoUpdateEvent(topicKey, true));
    }

    private void onErrorResponse(Throwable throwable, String topicKey) {
        throwable.printStackTrace();
        updateLoadingStatusRequestError(topicKey);

        // Only IO errors are reported to listeners. Any other error is rethrown if RxJava counts
        // it as fatal, such as a VirtualMachineError, and is otherwise dropped after its stack
        // trace is printed. No finished event follows an error.
        if (throwable instanceof IOException) {
            notifyError(topicKey, throwable);
        } else {
            Exceptions.throwIfFatal(throwable);
        }
    }

    private void onRequestStart(String topicKey) {
        updateLoadingStatusRequestStart(topicKey);
        notifyLoadingStarted(topicKey);
    }

    private void updateLoadingStatusRequestError(String topicKey) {
        // Expects onRequestStart to have already created this topic's entry.
        loadingStatusTracker.get(topicKey).isLoading = false;
    }

    private void updateLoadingStatusRequestStart(String topicKey) {
        if (!loadingStatusTracker.containsKey(topicKey)) {
            loadingStatusTracker.put(topicKey, new TopicLoadingStatus());
        }

        TopicLoadingStatus topicLoadingStatus = loadingStatusTracker.get(topicKey);
        topicLoadingStatus.isLoading = true;
        // The start time feeds the elapsed-time log that is written on success in debug builds.
        topicLoadingStatus.updateStartedTimestamp = System.currentTimeMillis();
    }

    private void updateLoadingStatusRequestSuccess(String topicKey) {
        TopicLoadingStatus topicLoadingStatus = loadingStatusTracker.get(topicKey);

        if (MirrorInitializer.isDebug()) {
            AppLogger.logElapsedTime(topicLoadingStatus.updateStartedTimestamp, "TacoDataRequest finished: " + topicKey);
        }

        topicLoadingStatus.isLoading = false;
        // Set only on success, so getTacoLastRequestTimestamp reports the last completed update,
        // not the last attempt.
        topicLoadingStatus.lastUpdateTimestamp = System.currentTimeMillis();
    }

    public long getTacoLastRequestTimestamp(String tacoKey) {
        TopicLoadingStatus topicLoadingStatus = loadingStatusTracker.get(tacoKey);
        // Returns -1 for a topic whose request never started through this manager.
        return topicLoadingStatus == null ? -1 : topicLoadingStatus.lastUpdateTimestamp;
    }

    public boolean isLoading(String topicKey) {
        return loadingStatusTracker.containsKey(topicKey) && loadingStatusTracker.get(topicKey).isLoading;
    }

    public void onRequestSuccess(String topicKey) {
        // The status is cleared and the topic, list and object stores are invalidated before the
        // finished event is posted to listeners.
        updateLoadingStatusRequestSuccess(topicKey);
        invalidateCaches(topicKey);
        notifyLoadingFinished(topicKey);
        objectGraph.get(NetworkTracker.class).onResponse("topic");
    }

    public void requestDataFor(List<Taco> tacos) {
        // Each taco is pushed onto the subject, where inputs are filtered and run on the
        // sequential scheduler, so this loop returns without waiting for any request.
        for (int i = 0, size = tacos.size(); i < size; i++) {
            Taco taco = tacos.get(i);
            requestDataFor(taco);
        }

        // Registered after the whole batch is queued, under a fixed name so that repeated calls
        // ask for one unique periodic job.
        objectGraph.get(TMJobManager.class).addUniquePeriodicJob(CleanDbWorker.create(), "CleanDbWorker");
    }

    private void requestDataFor(Taco taco) {
        Timber.d("Requesting topic: %s", taco.getKey());

        TopicRequest.Input input = createInput(taco);
        requestsSubject.onNext(input);
    }

}
