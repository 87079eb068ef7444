package tv.teads.sdk.android;

/**
 * Stand-in for the Teads in-read video ad SDK, which is not served: the callbacks of an in-read ad
 * view. With the stand-in view only {@link #onAdFailedToLoad} is ever called.
 */
public interface TeadsListener {

    void onAdLoaded(float adRatio);

    void onAdFailedToLoad(AdFailedReason reason);

    void onAdClicked();

    void onAdClosed();

    void onError(String error);
}
