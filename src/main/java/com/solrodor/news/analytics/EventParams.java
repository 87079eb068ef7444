/*
 * Collects string parameters for one analytics event in its own Bundle, copied at construction
 * from a base bundle so that later changes to the base do not reach it. Every setter writes its
 * value through truncateTo100, and putCustomParam also cuts its key to 40 characters. A null or
 * empty value becomes the placeholder NOT-SET-IN-APP, so a key is always present once its setter
 * has run. Callers fill the object through setters and then hand getBundle() to
 * FirebaseAnalytics.logEvent.
 */
package com.solrodor.news.analytics;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Set of parameters that can be attached to <i>some</i> events.
 * <p/>
 * These parameters are stored in a bundle. The values are truncated to the maximum allowed size,
 * before being stored in the bundle.
 */
class EventParams {

    private Bundle bundle;

    EventParams(Bundle bundle) {
        // Copying the bundle keeps this event's values apart from the shared page bundle, which
        // the caller keeps changing for later events.
        this.bundle = new Bundle(bundle);
    }

    void setVideoId(String videoId) { putTruncated("videoId", videoId); }
    void setVideoInitiate(String value) { putTruncated("videoInitate", value); } // 'i' confusion in the key.
    void setVideoInitiateMethod(String value) { putTruncated("videoInitiateMethod", value); }
    void setVideoLoad(String value) { putTruncated("videoLoad", value); }
    void setVideoPlayer(String value) { putTruncated("videoPlayer", value); }
    void setVideoTitle(String title) { putTruncated("videoTitle", title); }
    void setVideoUploader(String value) { putTruncated("videoUploader", value); }


    /**
     * Both key and value are cut, the key to 40 characters and the value to 100; an empty key
     * becomes the placeholder string, just like an empty value.
     */
    void putCustomParam(String key, String value) {
        bundle.putString(truncateTo40(key), truncateTo100(value));
    }

    static String truncateTo40(String value) {
        return truncate(value, 40);
    }

    static String truncateTo100(String value) {
        return truncate(value, 100);
    }

    /**
     * TextUtils.isEmpty covers both null and "", so neither ever reaches the bundle. For example,
     * a 150-character headline keeps its first 100 characters, and a 40-character key is returned
     * unchanged because of the <= check.
     */
    private static String truncate(String s, int maxLength) {
        if (TextUtils.isEmpty(s)) {
            return "NOT-SET-IN-APP";
        }

        if (s.length() <= maxLength) {
            return s;
        } else {
            return s.substring(0, maxLength);
        }
    }

    /**
     * Returns the live bundle, not a copy, so setters called after this still change what the
     * caller holds.
     */
    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Keys here are fixed literals, so only the value is truncated.
     */
    private void putTruncated(String key, String value) {
        bundle.putString(key, truncateTo100(value));
    }

    // Article view
    void setAllTags(String value) { putTruncated("allTags", value); }
    void setArticleId(String id) { putTruncated("articleId", id); }
    void setArticleViewMode(String value) { putTruncated("articleViewMode", value); }
    void setAuthorName(String name) { putTruncated("authorName", name); }
    void setSection(String value) { putTruncated("section", value); }
    void setHeadline(String headline) { putTruncated("headline", headline); }
    void setInAppBrowserLaunch(String value) { putTruncated("inAppBrowserLaunch", value); }
    void setObjectType(String objectType) { putTruncated("objectType", objectType); }
    void setPageName(String value) { putTruncated("pageName", value); }
    void setPlayerPlacement(String headline) { putTruncated("playerPlacement", headline); }
    void setPrimaryTag(String value) { putTruncated("primaryTag", value); }
    void setPublishDate(String date) { putTruncated("publishDate", date); }

    // Video
    void setVideoAdComplete(String value) { putTruncated("videoAdComplete", value); }
    void setVideoAdErrorResponse(String value) { putTruncated("videoAdErrorResponse", value); }
    void setVideoAdRequest(String value) { putTruncated("videoAdRequest", value); }
    void setVideoAdStart(String value) { putTruncated("videoAdStart", value); }
    void setVideoClearanceSource(String value) { putTruncated("videoClearenceSource", value); }
    void setVideoContentComplete(String value) { putTruncated("videoContentComplete", value); }
    void setVideoContentDuration(String value) { putTruncated("videoContentDuration", value); }
    void setVideoContentStart(String value) { putTruncated("videoContentStart", value); }
    void setVideoContentVerticalSite(String value) { putTruncated("videoContentVerticalSite", value); }
    void setVideoDuration(String value) { putTruncated("videoDuration", value); }


    void setVideoError(String value) { putTruncated("videoError", value); }

    void setVideoErrorMessage(String value) { putTruncated("videoErrorMessage", value); }
}
