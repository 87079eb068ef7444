/*
 * Creates PublisherAdViews for articles, each with a unit id and an ordered list of allowed sizes.
 * The MPU variant also allows 1x1, which BannerAdController's load listener logs and never reports
 * as ready.
 */
package app.ads.article;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class BannerViewFactory {
  private static PublisherAdView createAdView(Context context, String adUnitId, AdSize... adSizes) {
    PublisherAdView ad = new PublisherAdView(context);
    ad.setAdUnitId(adUnitId);
    ad.setAdSizes(adSizes);
    return ad;
  }

  public static PublisherAdView createArticleBanner(Context context, String adUnitId) {
    return createAdView(context, adUnitId, AdSize.BANNER, AdSize.MEDIUM_RECTANGLE);
  }

  public static PublisherAdView createArticleMpu(Context context, String adUnitId) {
    return createAdView(context, adUnitId, AdSize.MEDIUM_RECTANGLE, AdSize.BANNER, new AdSize(1, 1));
  }
}
