package com.comscore;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the comScore analytics SDK, which is not used here: the publishers measurements would
 * go to.
 */
public class Configuration {

    private final List<PublisherConfiguration> clients = new ArrayList<>();

    Configuration() {
    }

    public synchronized void addClient(PublisherConfiguration client) {
        clients.add(client);
    }
}
