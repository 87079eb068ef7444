package com.solrodor.library.data.network.tracker;

import android.content.Context;

/**
 * Counts the content server's answers per request type (config, icons, topic, article, author...),
 * for the developer options screen.
 */
public class NetworkTracker {

    private final NetworkTrackerRepository repository;

    NetworkTracker(NetworkTrackerRepository repository) {
        this.repository = repository;
    }

    public static NetworkTracker create(Context context) {
        return new NetworkTracker(new SharedPrefsRepository(context));
    }

    public void onResponse(String type) {
        repository.add(type, System.currentTimeMillis());
    }

    public int getCount(String type) {
        return repository.size(type);
    }
}
