package com.solrodor.library.data.jobs;

/**
 * Runs background work: one-off jobs (article body processing) and periodic ones (database
 * cleanup).
 */
public interface TMJobManager {
    void addJobInBackground(TMJob job);

    /**
     * Schedules the job to repeat; a name already scheduled keeps its schedule.
     */
    void addUniquePeriodicJob(TMJob job, String name);

    void cancelJob(String key);
}
