package com.urbanairship.push;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Airship push SDK (urbanairship-core), which is not served: a push message and the
 * actions (name to value) it carries.
 */
public class PushMessage {

    private final Map<String, String> actions;

    public PushMessage(Map<String, String> actions) {
        this.actions = new HashMap<>(actions);
    }

    public Map<String, String> getActions() {
        return Collections.unmodifiableMap(actions);
    }
}
