/*
 * Turns a PreRollParams into an Ad Manager VAST tag URL by concatenating fixed query parameters
 * with values from the params object. Some values pass through urlEncode and some are appended as
 * they are. buildVastUrls is the only entry point and wraps the single URL in a one-element array.
 * Each call stamps a new correlator from the current time, so two calls with equal params still
 * give different URLs.
 */
package app.ads.vast;

import com.jaltevio.shared.util.AppLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class VastUrlBuilder {
  private static String buildVastUrl(PreRollParams prms) {
    String timestamp = String.valueOf(System.currentTimeMillis());

    // already URL-encoded custom targeting key/value pairs
    String customParams =
        "platform%3Dapp%26templ%3Darticle%2Cresponsive-article%26storymeta%3D" + normalizeSection(prms);

    return "https://pubads.g.doubleclick.net/gampad/ads?ciu_szs=300x250%2C320x50&sz=400x300|640x480"
        + "&pp=app"

        + "&publisherId=" + prms.publisherId
        + "&videoId=" + prms.videoId

        + "&playerWidth=" + prms.playerWidth
        + "&playerHeight=" + prms.playerHeight

        + "&plID=Brightcove|Example+Publisher"
        + "&safetymeta=" + prms.brandSafetyLevel

        + "&iu=" + urlEncode(prms.videoAdId)
        + "&dt=" + prms.videoId
        + "&oid=" + prms.articleId
        + "&impl=s&gdfp_req=1&env=vp&output=vast&vad_type=linear"
        + "&unviewed_position_start=1"
        + "&url=" + urlEncode(prms.articleUrl)
        + "&description_url=" + urlEncode(prms.articleUrl)
        + "&correlator=" + timestamp
        + "&scor=" + prms.prerollScore

        + "&cust_params=" + customParams

        + "&msid=" + urlEncode(prms.articleUrl)

        + "&an=" + urlEncode(prms.appName)
        + "&un=" + urlEncode(prms.userAgent)
        + "&rdid=" + prms.advertisingDeviceId
        + "&idtype=Android"
        + "&ad_rule=0"
        + "&app.storeurl=" + prms.playStoreUrl
        + "&app.bundle=" + prms.packageName
        + "&app.ver=" + urlEncode(prms.applicationVersion)
        ;
  }

  public static String[] buildVastUrls(PreRollParams params) {
    return new String[] {
        buildVastUrl(params)
    };
  }

  /**
   * Applies the same normalize-then-lowercase rule as AdRequestFactory.normalizeStoryMeta, here to
   * tags, so both request types send matching storymeta values for the same input.
   */
  private static String normalizeSection(PreRollParams prms) {
    return AppLogger.normalize(prms.tags).toLowerCase(Locale.UK);
  }

  /**
   * Encodes as form data in UTF-8, so "a b/c" becomes "a+b%2Fc". If the encoding exception is
   * thrown, it logs a warning and returns "unknown".
   */
  private static String urlEncode(String val) {
    String encodedUrl = "unknown";
    try {
      encodedUrl = URLEncoder.encode(val, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      timber.log.Timber.w("UnsupportedEncodingException: %s", val);
    }
    return encodedUrl;
  }
}
