package com.urbanairship.channel;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the Airship push SDK (urbanairship-core), which is not served: the device's channel
 * and its tags. The tags are kept on the device only; the channel is never registered, so its id is
 * null.
 */
public class AirshipChannel {

    private final Set<String> tags = new LinkedHashSet<>();

    public String getId() {
        return null;
    }

    public synchronized void setTags(Set<String> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
    }

    public TagEditor editTags() {
        return new TagEditor(this);
    }

    synchronized void applyTagChanges(Set<String> toAdd, Set<String> toRemove) {
        tags.removeAll(toRemove);
        tags.addAll(toAdd);
    }
}
