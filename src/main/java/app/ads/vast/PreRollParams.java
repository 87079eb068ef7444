/*
 * Holds the values for one video pre-roll ad request. They are filled in through chained
 * with-methods, each of which sets a field and returns this. VastUrlBuilder, in the same package,
 * reads the package-private fields directly and appends them to the ad URL, so every field it uses
 * should be set before buildVastUrls is called. Strings left unset stay null and numbers stay 0.
 * toString prints every field for logging.
 */
package app.ads.vast;

public class PreRollParams {
  // device info
  String appName, advertisingDeviceId;
  String userAgent;
  String applicationVersion;
  String playStoreUrl, packageName;
  // ads info
  String publisherId;

  // video info
  String tags, videoId, videoTitle;
  /**
   * This is the only public field. VastUrlBuilder URL-encodes it into the iu parameter.
   */
  public String videoAdId;
  // article info
  String articleId, articleUrl;

  /**
   * Set by withPlayerSize. For example, withPlayerSize(640, 360) ends up as
   * playerWidth=640&playerHeight=360 in the URL.
   */
  int playerWidth, playerHeight;
  /**
   * Sent as given in the scor parameter.
   */
  long prerollScore;
  /**
   * Sent as the safetymeta parameter. It is the only field with a getter.
   */
  int brandSafetyLevel;

  public int getBrandSafetyLevel() {
    return brandSafetyLevel;
  }

  public PreRollParams withAdvertisingDeviceId(String advertisingDeviceId) {
    this.advertisingDeviceId = advertisingDeviceId;
    return this;
  }

  public PreRollParams withAppName(String appName) {
    this.appName = appName;
    return this;
  }

  public PreRollParams withApplicationVersion(String applicationVersion) {
    this.applicationVersion = applicationVersion;
    return this;
  }

  public PreRollParams withArticleId(String articleId) {
    this.articleId = articleId;
    return this;
  }

  /**
   * This one URL feeds three encoded parameters: url, description_url and msid.
   */
  public PreRollParams withArticleUrl(String articleUrl) {
    this.articleUrl = articleUrl;
    return this;
  }

  public PreRollParams withBrandSafetyLevel(int level) {
    this.brandSafetyLevel = level;
    return this;
  }

  public PreRollParams withPackageName(String packageName) {
    this.packageName = packageName;
    return this;
  }

  public PreRollParams withPlayStoreUrl(String playStoreUrl) {
    this.playStoreUrl = playStoreUrl;
    return this;
  }

  public PreRollParams withPlayerSize(int playerWidth, int playerHeight) {
    this.playerWidth = playerWidth;
    this.playerHeight = playerHeight;
    return this;
  }

  public PreRollParams withPrerollScore(long prerollScore) {
    this.prerollScore = prerollScore;
    return this;
  }

  public PreRollParams withPublisherId(String publisherId) {
    this.publisherId = publisherId;
    return this;
  }

  /**
   * VastUrlBuilder normalizes and lowercases the tags into the storymeta custom parameter.
   */
  public PreRollParams withTags(String tags) {
    this.tags = tags;
    return this;
  }

  public PreRollParams withUserAgent(String userAgent) {
    this.userAgent = userAgent;
    return this;
  }

  public PreRollParams withVideoAdId(String videoAdId) {
    this.videoAdId = videoAdId;
    return this;
  }

  /**
   * The video id appears twice in the URL, as videoId and as dt, both as given.
   */
  public PreRollParams withVideoId(String videoId) {
    this.videoId = videoId;
    return this;
  }

  @Override
  public String toString() {
    return "ImaPreRollParams{"
        + "tags='" + tags + '\''
        + ", videoId='" + videoId + '\''
        + ", articleId='" + articleId + '\''
        + ", articleUrl='" + articleUrl + '\''
        + ", videoTitle='" + videoTitle + '\''
        + ", videoAdId='" + videoAdId + '\''
        + ", appName='" + appName + '\''
        + ", advertisingDeviceId='" + advertisingDeviceId + '\''
        + ", playStoreUrl='" + playStoreUrl + '\''
        + ", applicationVersion='" + applicationVersion + '\''
        + ", packageName='" + packageName + '\''
        + ", prerollScor=" + prerollScore
        + ", brandSafetyLevel=" + brandSafetyLevel
        + ", playerWidth=" + playerWidth
        + ", playerHeight=" + playerHeight
        + ", publisherId='" + publisherId + '\''
        + ", userAgent='" + userAgent + '\''
        + '}';
  }
}
