/*
 * Sorts topics by the position of their key in the config's topicsOrder, copied once into a key
 * list.
 */
package com.solrodor.library.data.network.config;

import com.jaltevio.database.model.TopicDb;
import com.alsazo.remote.model.ConfigResponse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Orders topics as the config's topicsOrder lists them; topics it does not list go last.
 */
class TopicComparator implements Comparator<TopicDb> {

    private final List<String> order = new ArrayList<>();

    TopicComparator(List<ConfigResponse.TopicId> topicsOrder) {
        for (ConfigResponse.TopicId topicId : topicsOrder) {
            order.add(topicId.getTopicKey());
        }
    }

    @Override
    public int compare(TopicDb first, TopicDb second) {
        return Integer.compare(position(first), position(second));
    }

    private int position(TopicDb topic) {
        int index = order.indexOf(topic.getKey());
        // Unlisted topics get Integer.MAX_VALUE: with order [a, b], topic b gets 1 and topic c
        // sorts after it; two unlisted topics compare equal.
        return index < 0 ? Integer.MAX_VALUE : index;
    }
}
