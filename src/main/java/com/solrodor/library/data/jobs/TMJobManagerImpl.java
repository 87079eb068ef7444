/*
 * Keeps one-off jobs in running under their key so cancelJob can reach them, and periodic jobs in
 * periodic under their name so each name is scheduled once. Both kinds share one single-thread
 * scheduler, so a periodic run holds back the one-off jobs queued behind it until it ends.
 */
package com.solrodor.library.data.jobs;

import android.content.Context;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.SerialDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Runs the jobs in this process, one at a time and in the order they were added; periodic jobs
 * run once a day, the first time a day after they were added.
 */
public class TMJobManagerImpl implements TMJobManager {

    private static final long PERIOD_HOURS = 24;

    private final Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    private final Map<String, Disposable> running = new ConcurrentHashMap<>();
    private final Map<String, Disposable> periodic = new ConcurrentHashMap<>();

    public TMJobManagerImpl(Context context) {
    }

    @Override
    public void addJobInBackground(TMJob job) {
        String key = job.getKey();
        // The SerialDisposable is mapped before the job is subscribed, so its entry exists before
        // the job can end; doFinally removes the key only while it still maps to this job, leaving
        // a newer job with the same key in place.
        SerialDisposable disposable = new SerialDisposable();
        running.put(key, disposable);
        disposable.set(job.run()
                .subscribeOn(scheduler)
                .doFinally(() -> running.remove(key, disposable))
                .subscribe(() -> Timber.d("Job done: %s", key), error -> Timber.w(error, "Job failed: %s", key)));
    }

    @Override
    public void addUniquePeriodicJob(TMJob job, String name) {
        if (periodic.containsKey(name)) {
            return;
        }
        // onErrorComplete drops a failed run's error, and blockingAwait keeps the scheduler thread
        // until the run ends; the first run comes 24 hours after scheduling.
        periodic.put(name, scheduler.schedulePeriodicallyDirect(
                () -> job.run().onErrorComplete().blockingAwait(), PERIOD_HOURS, PERIOD_HOURS, TimeUnit.HOURS));
    }

    @Override
    public void cancelJob(String key) {
        // Only one-off jobs are found here; periodic jobs are kept by name in the other map.
        Disposable disposable = running.remove(key);
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
