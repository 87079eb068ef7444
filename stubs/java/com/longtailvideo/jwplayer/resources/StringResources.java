package com.longtailvideo.jwplayer.resources;

import com.solrodor.news.R;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: the ids
 * of the player's own strings, kept in the app's res/values/strings_standins.xml.
 */
public final class StringResources {

    public static final int casting_to = R.string.jw_casting_to;
    public static final int casting_not_supported = R.string.jw_casting_not_supported;

    private StringResources() {
    }
}
