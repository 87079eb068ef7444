/*
 * Loads one Ad Manager banner into a view supplied by a BannerAdSource and hands the result to a
 * BannerAdListener. load() does nothing unless three checks pass: the unit id is non-empty, the
 * NetworkChecker's isConnected() returns true, and the source is enabled. It then takes the view,
 * attaches a listener, and starts loading. destroy() tears down the view taken by the last load().
 */
package app.ads.article;

import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.jaltevio.shared.NetworkChecker;

import timber.log.Timber;

public class BannerAdController {

  private final String adUnitId;
  private final BannerAdSource adSource;
  private final NetworkChecker consentChecker;
  private final BannerAdListener listener;
  private PublisherAdView adView;

  public BannerAdController(String adUnitId, BannerAdSource adSource, BannerAdListener listener, NetworkChecker consentChecker) {
    this.adUnitId = adUnitId;
    this.adSource = adSource;
    this.listener = listener;
    this.consentChecker = consentChecker;
  }

  private boolean hasConsent() {
    return consentChecker.isConnected();
  }

  public void destroy() {
    if (adView != null) {
      // The listener is cleared first so that onAdReady and onAdClicked cannot reach the listener
      // after teardown.
      adView.setAdListener(null);
      adView.removeAllViews();
      adView.destroy();
    }
  }

  public void load() {
    if (TextUtils.isEmpty(adUnitId)) {
      return;
    }
    if (!hasConsent()) {
      return;
    }
    if (!adSource.isEnabled()) {
      return;
    }

    adView = adSource.getAdView();
    // This is set before loadAd below, so the callbacks for this request arrive here.
    adView.setAdListener(new AdListener() {
      @Override
      public void onAdLeftApplication() {
        listener.onAdClicked();
      }

      @Override
      public void onAdLoaded() {
        if (adView == null) {
          return;
        }
        Timber.d("#onAdLoaded[%s]: %s", adUnitId, adView.getAdSize());
        // A result is kept only if both width and height are above 1. A 1x1 result, which
        // createArticleMpu allows, is only logged; a 300x250 result goes to onAdReady.
        if (adView.getAdSize().getWidth() > 1 && adView.getAdSize().getHeight() > 1) {
          listener.onAdReady(new DfpPublisherAdView.Impl(adView));
        } else {
          Timber.d("Actually, DFP returned us a 1x1 fake advert. Advert will not load.");
        }
      }
    });
    PublisherAdRequest request = adSource.createAdRequest();
    adView.loadAd(request);
  }

  public interface BannerAdListener {
    void onAdReady(DfpPublisherAdView adView);

    void onAdClicked();
  }

  public interface BannerAdSource {
    boolean isEnabled();

    PublisherAdView getAdView();

    PublisherAdRequest createAdRequest();
  }
}
