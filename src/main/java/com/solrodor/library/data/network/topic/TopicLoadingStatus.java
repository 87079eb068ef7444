package com.solrodor.library.data.network.topic;

/**
 * Whether a topic is loading, and when its last request started and last succeeded.
 */
class TopicLoadingStatus {
    boolean isLoading;
    long updateStartedTimestamp;
    long lastUpdateTimestamp;
}
