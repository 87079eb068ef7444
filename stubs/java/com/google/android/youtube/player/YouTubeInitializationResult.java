package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API, which is not served: why the YouTube service could
 * not be used. Here the service is always missing.
 */
public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING
}
