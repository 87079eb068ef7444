package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API, which is not served: loads a video's thumbnail into a
 * thumbnail view. No loader is ever handed out here, since initialization always fails.
 */
public interface YouTubeThumbnailLoader {

    enum ErrorReason {
        NETWORK_ERROR,
        UNKNOWN
    }

    interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }

    void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener);

    void setVideo(String videoId);

    void release();
}
