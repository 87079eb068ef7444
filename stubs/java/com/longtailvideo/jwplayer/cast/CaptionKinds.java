package com.longtailvideo.jwplayer.cast;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: which text track kinds are captions (captions and subtitles; not chapters or metadata).
 */
public final class CaptionKinds {

    private CaptionKinds() {
    }

    public static boolean isCaptions(String kind) {
        return kind == null || "captions".equalsIgnoreCase(kind) || "subtitles".equalsIgnoreCase(kind);
    }
}
