package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), whose ad engine requests ads from the
 * ad server and is not used here. Receives the ad view's callbacks; with the stand-in view every load
 * ends in {@link #onAdFailedToLoad(int)} with a no-fill code.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }
}
