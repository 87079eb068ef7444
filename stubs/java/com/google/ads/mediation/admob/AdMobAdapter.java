package com.google.ads.mediation.admob;

/**
 * Stand-in for the Google Mobile Ads SDK's AdMob adapter (play-services-ads), which is not used
 * here. The app only uses this class as the key of its network extras in an ad request.
 */
public final class AdMobAdapter {
}
