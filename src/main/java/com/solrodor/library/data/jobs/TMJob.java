package com.solrodor.library.data.jobs;

import io.reactivex.Completable;

/**
 * Work handed to TMJobManager; jobs with the same key are the same work.
 */
public interface TMJob {
    String getKey();

    Completable run();
}
