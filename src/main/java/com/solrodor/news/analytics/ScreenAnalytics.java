/*
 * Builds screen, page and video events for Firebase Analytics, each carrying shared page data plus
 * event-specific fields. initialize returns a lazy Completable whose setUp stores the config, the
 * FirebaseAnalytics instance and a PageInfoBundle; logging before it runs fails on the null
 * settings or analytics fields. Each event starts from createParams, which refreshes the shared
 * page bundle and copies it. applyPageDetails or logVideoEvent then records the page name, and
 * that name becomes the previousPage of the next event. section is changed only by logMenuEvent
 * and is stamped onto most events.
 */
package com.solrodor.news.analytics;

import timber.log.Timber;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solrodor.news.extras.DateFormatter;

import androidx.core.util.Pair;

import io.reactivex.Completable;
import io.reactivex.subjects.AsyncSubject;

import java.util.Locale;

/**
 * Analytics for fragment / activity interaction
 */
public class ScreenAnalytics {

  /**
   * Null until setUp runs; its eventPrefix, siteName, toggleSource and userIdSubject are read on
   * each event.
   */
  private AppComponent.AnalyticsConfig settings;
  /**
   * A single mutable bundle reused by every event; createParams overwrites its variable fields and
   * then copies it.
   */
  private PageInfoBundle pageParams;
  private DateFormatter sessionTracker;
  private FirebaseAnalytics analytics;
  /**
   * Holds the unprefixed name of the last page logged; null until the first page event, which then
   * sends previousPage as the placeholder string.
   */
  private String currentPage = null;
  /**
   * Empty until a menu event sets it, so early events send an empty section and an article page
   * name such as "Site::slug:42".
   */
  private String section = "";
  private AsyncSubject<String> userIdSubject;
  /**
   * False until the first logMainMenuSelected call, which only flips it.
   */
  private boolean menuSelected = false;

  private void setCurrentPage(String eventScreenName) {
    currentPage = eventScreenName;
  }

  /**
   * Before setUp, pageParams is null and an empty EventParams is returned, so events carry no page
   * data. Afterwards the shared bundle is updated first and then copied, so the event sees the
   * page recorded by the previous event. When userIdSubject yields null, truncation stores
   * NOT-SET-IN-APP as the uid.
   */
  protected EventParams createParams() {
    if (pageParams == null) {
      return new EventParams(new Bundle());
    }

    // Update variable page params (varying between clicks)
    pageParams.setPreviousPage(currentPage);
    pageParams.setNativeAppUid(userIdSubject.getValue());
    boolean isLoggedIn = settings.toggleSource.isEnabled();
    pageParams.setUserLoggedIn(isLoggedIn);

    Bundle bundle = pageParams.getBundle();
    return new EventParams(bundle);
  }

  /**
   * Returns the first comma-separated tag with its spaces trimmed: "news, sport" gives "news".
   * null gives "", and so does "," because split drops trailing empty strings and leaves no
   * element.
   */
  String firstTag(String tags) {
    if (tags != null) {
      String[] strings = tags.split(",");
      if (strings != null && strings.length > 0) {
        return strings[0].trim();
      }
    }

    return "";
  }

  /**
   * null or 0 gives "" instead of a bucket; any other duration is shown as "start - end", such as
   * "31 - 60".
   */
  protected String formatRange(Integer videoDuration) {
    if (videoDuration != null && videoDuration != 0) {
      Pair<Integer, Integer> range = percentageBucketRange(videoDuration);
      return range.first + " - " + range.second;
    }

    return "";
  }

  /**
   * Puts a duration into a bucket of 30, e.g.
   * 10 -> 0 - 30, 36 -> 31 - 60, 60 -> 31 - 60, 61 -> 61 - 90.
   */
  private Pair<Integer, Integer> percentageBucketRange(Integer videoDuration) {
    // Worked example: 90 gives 90/30 = 3.0, and the cast applies to rangeFlat before the multiply,
    // so start = 3*30 = 90 and end = 120. 90 % 30 == 0 shifts this to 60-90, and the +1 gives
    // 61-90. A duration of exactly 30 gives 1.0, which takes the first branch and yields 0-30.
    int x = 30;
    int startBucket = 0;
    int endBucket = x;

    float rangeFlat = videoDuration / (x * 1f);

    if (rangeFlat <= 1.0f) {
      startBucket = 0;
      endBucket = 30;
    } else {
      startBucket = (int) rangeFlat * x;
      endBucket = startBucket + x;

      if ((videoDuration % x) == 0) {
        startBucket = startBucket - x;
        endBucket = endBucket - x;
      }

      // We should not start with a number that can be divided by x:
      // start = 30, end = 60 is wrong, it should have been 31 - 60
      startBucket += 1;
    }

    return new Pair<>(startBucket, endBucket);
  }

  /**
   * Returns the last path segment with everything from its first number onward removed, so
   * "/news/big-story-12345" gives "big-story". Empty input gives null, which concatenation then
   * prints as "null" in the article page name.
   */
  private String extractSlug(String sourceUrl) {
    if (TextUtils.isEmpty(sourceUrl)) {
      return null;
    }

    String slug = lastPathSegment(sourceUrl);
    if (slug == null) {
      return null;
    }

    return stripTrailingNumber(slug);
  }

  /**
   * Splits on an optional hyphen plus digits and keeps the first piece. A slug that begins with
   * digits gives "", and one made only of digits leaves no pieces after split drops the trailing
   * empties, so null is returned.
   */
  private String stripTrailingNumber(String slug) {
    String[] strings = slug.split("\\-?\\d+");
    if (strings.length > 0) {
      return strings[0];
    }

    return null;
  }

  /**
   * split drops trailing empty strings, so "/news/big-story/" still yields "big-story", while "/"
   * yields an empty array and null.
   */
  private String lastPathSegment(String sourceUrl) {
    String[] strings = sourceUrl.split("/");
    if (strings.length > 0) {
      return strings[strings.length - 1];
    }

    return null;
  }

  /**
   * ctx is not passed on; setUp runs only when the returned Completable is subscribed, on the
   * subscribing thread unless the caller moves it.
   */
  public Completable initialize(Context ctx, AppComponent.AnalyticsConfig settings, FirebaseAnalytics analytics) {
    return Completable.fromAction(() -> setUp(settings, analytics));
  }

  /**
   * pageParams is created last, and createParams treats it as the sign that setup is done;
   * settings and userIdSubject are already set by then, so createParams can read them.
   */
  private void setUp(AppComponent.AnalyticsConfig settings, FirebaseAnalytics analytics) throws Exception {
    Timber.d("Setting up analytics...");

    this.settings = settings;
    this.analytics = analytics;

    sessionTracker = new DateFormatter();

    userIdSubject = this.settings.userIdSubject;
    pageParams = new PageInfoBundle(settings.ownerSite, settings.applicationName);
  }

  public void logSplashScreenOpened() {
    EventParams params = createParams();
    params.setObjectType("Splash Screen");

    String pageName = "Splash Screen Opened";
    applyPageDetails(pageName, params);

    analytics.logEvent("splash_screen_opened", params.getBundle());
  }

  @SuppressLint("InvalidAnalyticsName")
  public void logArticleView(String articleId, String headline, String author, String pubDate, String link, String tags) {
    EventParams params = createParams();

    params.setArticleId(articleId);
    params.setHeadline(headline);
    params.setAuthorName(author.toUpperCase(Locale.UK));
    params.setPublishDate(sessionTracker.formatTimestamp(pubDate));

    params.setObjectType("Article");
    params.setArticleViewMode("InApp");
    params.setSection(section);
    params.setAllTags(tags);
    params.setPrimaryTag(firstTag(tags));

    String pageName = settings.siteName + ":" + section + ":" + extractSlug(link) + ":" + articleId;
    applyPageDetails(pageName, params);

    analytics.logEvent("article_view", params.getBundle());
  }

  /**
   * The prefixed name goes into the event, but currentPage keeps the unprefixed one, so the next
   * event's previousPage carries no prefix.
   */
  private void applyPageDetails(String pageName, EventParams params) {
    String prefixedName = settings.eventPrefix + pageName;
    params.setPageName(prefixedName);
    params.setSection(section);
    setCurrentPage(pageName);
  }

  public void logInitialLoadMenu() {
    EventParams params = createParams();
    params.setObjectType("Initial Load Menu");

    String pageName = "Initial Load Menu";
    applyPageDetails(pageName, params);

    analytics.logEvent("initial_load_menu", params.getBundle());
  }

  public void logWebViewOpened(String url) {
    EventParams params = createParams();

    params.setInAppBrowserLaunch("1");
    params.setObjectType("In App Browser");

    // The page name is the section joined to the full URL, and the same two values are also added
    // as custom params, with their keys and values truncated by putCustomParam.
    String pageName = section + ":" + url;
    applyPageDetails(pageName, params);

    params.putCustomParam("current_section", section);
    params.putCustomParam("opened_url", url);

    analytics.logEvent("webview_opened", params.getBundle());
  }

  /**
   * The first call only sets menuSelected and leaves section unchanged, so the first selection is
   * neither logged nor reflected in later events.
   */
  public void logMainMenuSelected(String menuItem) {
    String pageName = settings.siteName + ":" + menuItem;

    // The first selection is not logged
    if (menuSelected) {
      logMenuEvent("main_selected_taco", pageName, menuItem);
    } else {
      menuSelected = true;
    }
  }

  /**
   * section is assigned before createParams and applyPageDetails, so this event and every later
   * one carry the new section.
   */
  private void logMenuEvent(String type, String pageName, String menuItem) {
    section = menuItem;

    EventParams params = createParams();
    params.setObjectType("Menu");

    applyPageDetails(pageName, params);

    analytics.logEvent(type, params.getBundle());
  }

  public void logDiscoverSectionTaco(String section) {
    String pageName = settings.siteName + ":Section " + section;
    logMenuEvent("taco_from_discover", pageName, section);
  }

  public void logChannelLandingPage() {
    EventParams params = createParams();
    params.setObjectType("Channel Landing Page");
    applyPageDetails("Channel landing page", params);

    analytics.logEvent("channel_landing_page", params.getBundle());
  }

  /**
   * Does not call applyPageDetails, so no pageName is sent and currentPage stays as it was for the
   * next event.
   */
  void logShareArticleClick() {
    EventParams params = createParams();

    params.setObjectType("Article");
    params.setSection(section);
    analytics.logEvent("share_article_click", params.getBundle());
  }

  // VIDEO EVENTS

  void logVideoLoad(VideoInfo videoInfo) {
    EventParams params = buildVideoParams(videoInfo);
    params.setVideoLoad("1");
    logVideoEvent("video_load", params);
  }

  void logVideoInitiated(VideoInfo videoInfo) {
    EventParams params = buildVideoParams(videoInfo);
    params.setVideoInitiate("1");
    logVideoEvent("video_initiated", params);
  }

  void logVideoStart(VideoInfo videoInfo) {
    EventParams params = buildVideoParams(videoInfo);
    params.setVideoContentStart("1");
    logVideoEvent("video_start", params);
  }

  /**
   * The percentage is put into the event name itself, so 25 produces the event
   * "videoContent25Percent".
   */
  void logVideoPercentWatched(VideoInfo videoInfo, int pct) {
    EventParams params = buildVideoParams(videoInfo);
    params.setVideoInitiate("1");

    String eventName = String.format("videoContent%sPercent", pct);
    logVideoEvent(eventName, params);
  }

  void logVideoCompleted(VideoInfo videoInfo) {
    EventParams params = buildVideoParams(videoInfo);
    params.setVideoContentComplete("1");
    logVideoEvent("video_completed", params);
  }

  void logVideoError(VideoInfo videoInfo, String videoError) {
    EventParams params = buildVideoParams(videoInfo);
    params.setVideoError("1");
    params.setVideoErrorMessage(videoError);
    logVideoEvent("video_error", params);
  }

  /**
   * Sends only the common video fields from buildVideoParams, with no stage flag set to "1".
   */
  public void logVideoCasting(VideoInfo videoInfo) {
    EventParams params = buildVideoParams(videoInfo);
    logVideoEvent("video_casting", params);
  }

  void logVideoAdRequest(VideoInfo videoInfo) {
    EventParams params = buildVideoParams(videoInfo);
    params.setVideoAdRequest("1");
    logVideoEvent("video_ad_request", params);
  }

  void logVideoAdStart(VideoInfo videoInfo) {
    EventParams params = buildVideoParams(videoInfo);
    params.setVideoAdStart("1");
    logVideoEvent("video_ad_start", params);
  }

  void logVideoAdCompleted(VideoInfo videoInfo) {
    EventParams params = buildVideoParams(videoInfo);
    params.setVideoAdComplete("1");
    logVideoEvent("video_ad_completed", params);
  }

  void logVideoAdError(VideoInfo videoInfo) {
    EventParams params = buildVideoParams(videoInfo);
    params.setVideoAdErrorResponse("1");
    logVideoEvent("video_ad_error", params);
  }

  /**
   * Every video event shares these fields; null position or duration values reach the bundle
   * through String.valueOf, and formatRange turns the duration into a bucket such as "31 - 60".
   */
  private EventParams buildVideoParams(VideoInfo videoInfo) {
    EventParams params = createParams();

    /* Article page details */
    params.setObjectType("Article");
    params.setArticleId(videoInfo.articleId);
    params.setHeadline(videoInfo.headline);

    /* Video specific fields */
    params.setVideoTitle(videoInfo.title);
    params.setVideoId(videoInfo.videoId);
    params.setPlayerPlacement(String.valueOf(videoInfo.position));
    params.setVideoInitiateMethod("tap");
    params.setVideoDuration(String.valueOf(videoInfo.duration));

    Integer duration = videoInfo.duration;
    params.setVideoContentDuration(formatRange(duration));
    params.setVideoClearanceSource(videoInfo.clearanceSource);
    params.setVideoContentVerticalSite(videoInfo.contentVerticalSite);
    params.setVideoUploader(videoInfo.uploader);
    params.setVideoPlayer(videoInfo.getPlayer());
    return params;
  }

  /**
   * All video events use the fixed page name "Video", so the next event after any of them reports
   * "Video" as its previous page.
   */
  private void logVideoEvent(String type, EventParams params) {
    params.setPageName(settings.eventPrefix + "Video");

    params.setSection(section);
    setCurrentPage("Video");

    params.setArticleViewMode("InApp");

    analytics.logEvent(type, params.getBundle());
  }
}
