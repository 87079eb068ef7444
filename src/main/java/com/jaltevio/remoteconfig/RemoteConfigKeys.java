/*
 * Holds the remote config key strings; booleanKeys lists the switch keys RemoteConfigWidget shows,
 * in order, while TOP_STORIES_ARTICLES_COUNT stays out as a number.
 */
package com.jaltevio.remoteconfig;

import java.util.Arrays;
import java.util.List;

/**
 * The remote config keys the app reads.
 */
public final class RemoteConfigKeys {
    public static final String TOP_STORIES_ARTICLES_COUNT = "top_stories_articles_count";
    public static final String ENABLE_TAP_TAG_TEASERS = "enable_tap_tag_teasers";
    public static final String ENABLE_MORE_ARTICLES = "enable_more_articles";

    private RemoteConfigKeys() {
    }

    /**
     * Each call returns a new fixed-size list, so add and remove throw; copy it before growing it.
     */
    public static List<String> booleanKeys() {
        return Arrays.asList(ENABLE_TAP_TAG_TEASERS, ENABLE_MORE_ARTICLES);
    }
}
