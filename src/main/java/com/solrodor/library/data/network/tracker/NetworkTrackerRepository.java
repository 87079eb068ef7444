package com.solrodor.library.data.network.tracker;

import java.util.List;

/**
 * Where the request timestamps of each request type are kept.
 */
interface NetworkTrackerRepository {
    void add(String type, long timestamp);

    List<Long> getRequestTimestamps(String type);

    void save(String type, List<Long> list);

    int size(String type);
}
