package com.google.android.gms.cast;

/**
 * Stand-in for the Google Cast SDK (play-services-cast-framework), which needs Google Play services
 * on the device and is not used here: names the receiver application to cast to.
 */
public final class CastMediaControlIntent {

    /** The stock media receiver, which needs no receiver application of the app's own. */
    public static final String DEFAULT_MEDIA_RECEIVER_APPLICATION_ID = "DEFAULT_MEDIA_RECEIVER";

    /** The media route category of cast devices that run the receiver application. */
    public static String categoryForCast(String applicationId) {
        return "com.google.android.gms.cast.CATEGORY_CAST/" + applicationId;
    }

    private CastMediaControlIntent() {
    }
}
