package com.brightcove.player.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Brightcove Player SDK, which is not served: a video from the catalog, described
 * by its properties (poster, custom fields, ...). The stand-in catalog gives videos with only an id.
 */
public class Video {

    private final Map<String, Object> properties;

    public Video(Map<String, Object> properties) {
        this.properties = new HashMap<>(properties);
    }

    public Map<String, Object> getProperties() {
        return Collections.unmodifiableMap(properties);
    }
}
