/*
 * Builds Google Ad Manager requests for article and home ad slots by chaining custom targeting
 * pairs on a PublisherAdRequest.Builder and then calling build(). The article requests also carry
 * the normalized story meta and the oid value. The home request carries only platform and templ.
 * Whenever nonPersonalizedAds is true, the AdMob extras bundle from nonPersonalizedExtras is added
 * before build().
 */
package app.ads;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.jaltevio.shared.util.AppLogger;

import java.util.Locale;

public class AdRequestFactory {

  /**
   * With meta "Sport" and oid "123", the request gets templ=article, platform=app, oid=123, and
   * storymeta set to the normalized, lowercased form of "Sport".
   */
  public static PublisherAdRequest createArticleAdBannerRequest(boolean nonPersonalizedAds, String meta, String oid) {
    PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder()
        .addCustomTargeting("templ", "article")
        .addCustomTargeting("platform", "app")
        .addCustomTargeting("storymeta", normalizeStoryMeta(meta))
        .addCustomTargeting("oid", oid);
    // The npa extras are added only on request. Otherwise the request goes out with no network
    // extras.
    if (nonPersonalizedAds) {
      builder.addNetworkExtrasBundle(AdMobAdapter.class, nonPersonalizedExtras());
    }
    return builder.build();
  }

  /**
   * Sends exactly the same targeting as createArticleAdBannerRequest. A change to one must be copied to the
   * other to keep them equal.
   */
  public static PublisherAdRequest createArticleMpuRequest(boolean nonPersonalizedAds, String meta, String oid) {
    PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder()
        .addCustomTargeting("templ", "article")
        .addCustomTargeting("platform", "app")
        .addCustomTargeting("storymeta", normalizeStoryMeta(meta))
        .addCustomTargeting("oid", oid);
    if (nonPersonalizedAds) {
      builder.addNetworkExtrasBundle(AdMobAdapter.class, nonPersonalizedExtras());
    }
    return builder.build();
  }

  /**
   * A new one-entry Bundle is made for each call, so no two requests share extras. Its single
   * entry is npa set to the string "1".
   */
  private static Bundle nonPersonalizedExtras() {
    Bundle extras = new Bundle(1);
    extras.putString("npa", "1");
    return extras;
  }

  /**
   * Unlike the article builders, this sends templ as the single string "home,index" and sends no
   * storymeta or oid.
   */
  public static PublisherAdRequest buildHomeRequest(boolean nonPersonalizedAds) {
    PublisherAdRequest.Builder request = new PublisherAdRequest.Builder()
        .addCustomTargeting("platform", "app")
        .addCustomTargeting("templ", "home,index");
    if (nonPersonalizedAds) {
      request.addNetworkExtrasBundle(AdMobAdapter.class, nonPersonalizedExtras());
    }
    return request.build();
  }

  /**
   * Locale.UK is fixed so the device's default locale cannot change the result. For example, under
   * a Turkish default, "I" would lowercase to a dotless i.
   */
  private static String normalizeStoryMeta(String storyMeta) {
    return AppLogger.normalize(storyMeta).toLowerCase(Locale.UK);
  }
}
