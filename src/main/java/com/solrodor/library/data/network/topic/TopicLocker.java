package com.solrodor.library.data.network.topic;

/**
 * Remembers the topic the user has open and the one whose article list is locked while its
 * articles are paged through.
 */
public class TopicLocker {

    private volatile String lockedTopic;
    private volatile String openedTopic;

    public void setLockedTopic(String topicKey) {
        lockedTopic = topicKey;
    }

    public void setOpenedTopic(String topicKey) {
        openedTopic = topicKey;
    }

    public String getLockedTopic() {
        return lockedTopic;
    }

    public String getOpenedTopic() {
        return openedTopic;
    }
}
