package com.urbanairship.channel;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Airship push SDK (urbanairship-core), which is not served: the device's channel
 * and its tags. The channel gets a local id when it is made at take-off; it is never registered with
 * a push service, and its tags are kept on the device only.
 */
public class AirshipChannel {

    private final String id = UUID.randomUUID().toString();
    private final Set<String> tags = new LinkedHashSet<>();

    public String getId() {
        return id;
    }

    public synchronized Set<String> getTags() {
        return new LinkedHashSet<>(tags);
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
