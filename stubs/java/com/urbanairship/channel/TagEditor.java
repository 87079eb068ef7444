package com.urbanairship.channel;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the Airship push SDK (urbanairship-core), which is not served: collects tag changes
 * for a channel and applies them together.
 */
public class TagEditor {

    private final AirshipChannel channel;
    private final Set<String> toAdd = new LinkedHashSet<>();
    private final Set<String> toRemove = new LinkedHashSet<>();

    TagEditor(AirshipChannel channel) {
        this.channel = channel;
    }

    public TagEditor addTag(String tag) {
        toRemove.remove(tag);
        toAdd.add(tag);
        return this;
    }

    public TagEditor removeTag(String tag) {
        toAdd.remove(tag);
        toRemove.add(tag);
        return this;
    }

    public void apply() {
        channel.applyTagChanges(toAdd, toRemove);
    }
}
