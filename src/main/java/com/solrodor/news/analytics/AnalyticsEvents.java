/*
 * Sends named Firebase Analytics events and user properties for user actions across the app.
 * initializeInBackground returns a lazy Completable that, once subscribed, obtains the
 * FirebaseAnalytics instance and sets two user properties. The setter and log methods all
 * dereference that instance, so the Completable must have run before any of them is called. Most
 * log methods send one fixed event name with either Bundle.EMPTY or a bundle built from their
 * arguments by BundleBuilder, so the parameter keys chosen here are the ones reports must query.
 * Video methods read fields straight off the VideoInfo they receive.
 */
package com.solrodor.news.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solrodor.news.extras.BundleBuilder;

import io.reactivex.Completable;

import com.jaltevio.shared.util.AppLogger;

// Firebase analytics events, one method per event.
public class AnalyticsEvents {
  /**
   * Null until initialize runs; it is assigned on whatever thread executes the Completable, and
   * every log call afterwards goes through it.
   */
  private FirebaseAnalytics analytics;

  /**
   * Does no work: the object cannot log anything until the Completable from initializeInBackground
   * has been subscribed and has completed.
   */
  public AnalyticsEvents() {}

  /**
   * Completable.fromAction is lazy, so nothing happens until a caller subscribes. The action runs
   * on the subscribing thread unless the caller adds subscribeOn, and an exception thrown by
   * initialize reaches the subscriber as onError instead of being thrown here.
   */
  public Completable initializeInBackground(Context context) {
    return Completable.fromAction(() -> initialize(context));
  }

  /**
   * The instance must be assigned before setUserProperties, because that method calls straight
   * through the field.
   */
  private void initialize(Context ctx) throws Exception {
    analytics = FirebaseAnalytics.getInstance(ctx);
    setUserProperties();
  }

  /**
   * Both properties are written as "0" on every initialization, so any earlier value for this
   * install is overwritten each time the app sets analytics up.
   */
  private void setUserProperties() {
    analytics.setUserProperty("debug_enabled", "0");
    analytics.setUserProperty("test_enabled", "0");
  }

  /**
   * The same id is sent twice, as the Firebase user ID and as the logged_user_id user property, so
   * it is available both ways in reports. The login flag is sent as the string form of the int
   * that AppLogger.toInt returns.
   */
  void setUser(String id, boolean isLoggedIn) {
    analytics.setUserId(id);
    analytics.setUserProperty("logged_user_id", id);
    analytics.setUserProperty("is_logged_in", Integer.toString(AppLogger.toInt(isLoggedIn)));
  }

  /**
   * Bundle.EMPTY is the platform's shared empty bundle, so events without parameters allocate
   * nothing per call.
   */
  void logMainMenuOpen() {
    // | apps_main_menu_open
    analytics.logEvent("apps_main_menu_open" , Bundle.EMPTY);
  }

  /**
   * The event name tells which screen the tag tap came from: this one and logBookmarksTagClicked
   * key the item by article_id, while logTopicTagClicked sends a topic_key instead.
   */
  public void logArticleTagClicked(String articleId, String tag) {
      // | apps_article_tag_clicked
    analytics.logEvent("apps_article_tag_clicked", new BundleBuilder()
                                                       .putString("article_id", articleId)
                                                       .putString("tag", tag)
                                                       .build());
  }

  /**
   * Carries no parameters, so only the number of openings can be counted, not which account or
   * state was shown.
   */
  public void logMyAccountOpened() {
    // | apps_my_account_opened
    analytics.logEvent("apps_my_account_opened" , Bundle.EMPTY);
  }

  public void logOpenMyDetails() {
    // | apps_open_my_details
    analytics.logEvent("apps_open_my_details" , Bundle.EMPTY);
  }

  /**
   * Sent with no parameters, like the other account screen events above it.
   */
  public void logMyAccountDevOptionsOpened() {
      // | apps_my_account_dev_options_opened
      analytics.logEvent("apps_my_account_dev_options_opened" , Bundle.EMPTY);
  }

  /**
   * Privacy policy, terms and contact screens each have their own parameterless event, so they are
   * told apart only by event name.
   */
  void logPrivacyPolicyOpened() {
      // | apps_privacy_policy_opened
      analytics.logEvent("apps_privacy_policy_opened" , Bundle.EMPTY);
  }

  void logTermsConditionsOpened() {
    // | apps_terms_conditions_opened
    analytics.logEvent("apps_terms_conditions_opened" , Bundle.EMPTY);
  }

  void logContactUsOpened() {
    // | apps_contact_us_opened
    analytics.logEvent("apps_contact_us_opened" , Bundle.EMPTY);
  }

  /**
   * The shortcut events for my news, bookmarks and discover carry nothing; only the topic shortcut
   * below adds a topic_name.
   */
  public void logMyNewsShortcutOpened() {
    // | apps_my_news_shortcut_opened
    analytics.logEvent("apps_my_news_shortcut_opened" , Bundle.EMPTY);
  }

  public void logBookmarksShortcutOpened() {
    // | apps_bookmarks_shortcut_opened
    analytics.logEvent("apps_bookmarks_shortcut_opened" , Bundle.EMPTY);
  }

  /**
   * The topic name is passed through unchanged under topic_name; nothing here shortens or checks
   * it.
   */
  public void logTopicShortcutOpened(String topicName) {
      // | apps_topic_shortcut_opened
      analytics.logEvent("apps_topic_shortcut_opened" , new BundleBuilder()
                                                            .putString("topic_name", topicName)
                                                            .build());
  }

  /**
   * Uses the same topic_name key as the shortcut event, so the two can be compared in reports by
   * name only.
   */
  public void logDiscoverTopicOpened(String topicName) {
      // | apps_discover_topic_opened
      analytics.logEvent("apps_discover_topic_opened" , new BundleBuilder()
                                                            .putString("topic_name", topicName)
                                                            .build());
  }

  /**
   * Parameterless, unlike the discover topic event just above.
   */
  public void logDiscoverShortcutOpened() {
    // | apps_discover_shortcut_opened
    analytics.logEvent("apps_discover_shortcut_opened" , Bundle.EMPTY);
  }

  /**
   * The full URL is sent as given under the url key.
   */
  void logExternalLinkOpened(String url) {
      // | apps_external_link_opened
      analytics.logEvent("apps_external_link_opened" , new BundleBuilder()
                                                           .putString("url", url)
                                                           .build());
  }

  /**
   * The title goes under item_title, the same key the video events use for their titles.
   */
  void logEmbeddedContentOpen(String title) {
      // | apps_embedded_content_open
      analytics.logEvent("apps_embedded_content_open" , new BundleBuilder()
                                                            .putString("item_title", title)
                                                            .build());
  }

  /**
   * The ad loaded and clicked events carry no article or ad data, so loaded and clicked counts can
   * only be compared in total, not per article.
   */
  void logArticleMpuLoaded() {
    // | apps_article_mpu_loaded
    analytics.logEvent("apps_article_mpu_loaded" , Bundle.EMPTY);
  }

  void logArticleMpuClicked() {
    // | apps_article_mpu_clicked
    analytics.logEvent("apps_article_mpu_clicked" , Bundle.EMPTY);
  }

  /**
   * Banner events mirror the MPU pair above: one loaded and one clicked event, both without
   * parameters.
   */
  void logArticleBannerLoaded() {
    // | apps_article_banner_loaded
    analytics.logEvent("apps_article_banner_loaded" , Bundle.EMPTY);
  }

  void logArticleBannerClicked() {
    // | apps_article_banner_clicked
    analytics.logEvent("apps_article_banner_clicked" , Bundle.EMPTY);
  }

  void logArticleOpen(String articleId, String publishDate, String sourceUrl) {
      // | apps_article_open
      analytics.logEvent("apps_article_open" , new BundleBuilder()
                                                       .putString("item_title", articleId)
                                                       .putString("date", publishDate)
                                                       .putString("url", sourceUrl)
                                                       .build());
  }

  void logArticleOpenDeepLink(String articleId) {
      // | apps_article_open_deep_link
      analytics.logEvent("apps_article_open_deep_link" , new BundleBuilder()
                                                             .putString("url", articleId)
                                                             .build());
  }

  void logArticleShare(String articleId) {
      // | apps_article_share
      analytics.logEvent("apps_article_share" , new BundleBuilder()
                                                    .putString("url", articleId)
                                                    .build());
  }

  void logArticleShareFromImage(String articleId) {
      // | apps_article_share_from_image
      analytics.logEvent("apps_article_share_from_image" , new BundleBuilder()
                                                               .putString("url", articleId)
                                                               .build());
  }

  /**
   * The deep-link URL is sent whole under url.
   */
  void logMainMenuOpenDeepLink(String url) {
    // | apps_main_menu_open_deep_link
    analytics.logEvent("apps_main_menu_open_deep_link" , new BundleBuilder()
                                                             .putString("url", url)
                                                             .build());
  }

  /**
   * Opening the privacy screen is counted separately from the toggles and clicks inside it.
   */
  void logMyPrivacyOpened() {
      // | apps_my_privacy_opened
      analytics.logEvent("apps_my_privacy_opened" , Bundle.EMPTY);
  }

  /**
   * The bundle is empty, so the event records that the toggle was used but not which way it was
   * switched.
   */
  void logPrivacyPersonalisedToggle() {
      // | apps_privacy_personalised_toggle
      analytics.logEvent("apps_privacy_personalised_toggle" , Bundle.EMPTY);
  }

  /**
   * Carries no parameters; only the click itself is counted.
   */
  void logPrivacyVideoAdsClicked() {
      // | apps_privacy_video_ads_clicked
      analytics.logEvent("apps_privacy_video_ads_clicked" , Bundle.EMPTY);
  }


  /**
   * As with the personalised toggle, the new on or off state is not sent.
   */
  void logPrivacyNotificationToggle() {
    // | apps_privacy_notification_toggle
    analytics.logEvent("apps_privacy_notification_toggle" , Bundle.EMPTY);
  }

  /**
   * Push-opened and the push failure events below all key the article by article_id; the kind of
   * failure is told only by the event name.
   */
  void logArticlePushOpened(String articleId) {
      // | apps_article_push_opened
      analytics.logEvent("apps_article_push_opened" , new BundleBuilder()
                                                            .putString("article_id", articleId)
                                                            .build());
  }

  /**
   * The only push event that also carries the URL, so the rejected value can be inspected.
   */
  void logArticlePushInvalidUrl(String articleId, String url) {
      // | apps_article_push_invalid_url
      analytics.logEvent("apps_article_push_invalid_url" , new BundleBuilder()
                                                               .putString("article_id", articleId)
                                                               .putString("url", url)
                                                               .build());
  }

  /**
   * Offline, HTTP, unknown, unknown-host, 5xx and 4xx failures each get their own event name with
   * the same single article_id parameter.
   */
  void logArticlePushOffline(String articleId) {
      // | apps_article_push_offline
      analytics.logEvent("apps_article_push_offline" , new BundleBuilder()
                                                           .putString("article_id", articleId)
                                                           .build());
  }

  /**
   * Same single article_id parameter as the other push failure events; the failure kind is read
   * from the event name.
   */
  void logArticlePushErrorHttp(String articleId) {
      // | apps_article_push_error_http
      analytics.logEvent("apps_article_push_error_http" , new BundleBuilder()
                                                              .putString("article_id", articleId)
                                                              .build());
  }

  void logArticlePushErrorUnknown(String articleId) {
      // | apps_article_push_error_unknown
      analytics.logEvent("apps_article_push_error_unknown" , new BundleBuilder()
                                                                 .putString("article_id", articleId)
                                                                 .build());
  }

  void logArticlePushUnknownHost(String articleId) {
      // | apps_article_push_unknown_host
      analytics.logEvent("apps_article_push_unknown_host" , new BundleBuilder()
                                                                .putString("article_id", articleId)
                                                                .build());
  }

  /**
   * The status class is encoded in the event name, not sent as a parameter.
   */
  void logArticlePushError5xx(String articleId) {
      // | apps_article_push_error_5xx
      analytics.logEvent("apps_article_push_error_5xx" , new BundleBuilder()
                                                             .putString("article_id", articleId)
                                                             .build());
  }

  void logArticlePushError4xx(String articleId) {
      // | apps_article_push_error_4xx
      analytics.logEvent("apps_article_push_error_4xx" , new BundleBuilder()
                                                             .putString("article_id", articleId)
                                                             .build());
  }

  /**
   * Each scroll milestone has its own event carrying only article_id, so scroll depth is read from
   * which events fired for an article.
   */
  void logArticleScrolled0Percent(String articleId) {
      // | apps_article_scrolled_0_pc
      analytics.logEvent("apps_article_scrolled_0_pc" , new BundleBuilder()
                                                            .putString("article_id", articleId)
                                                            .build());
  }

  /**
   * Same shape as the other scroll milestones: one event name per depth and only article_id.
   */
  void logArticleScrolled25Percent(String articleId) {
      // | apps_article_scrolled_25_pc
      analytics.logEvent("apps_article_scrolled_25_pc" , new BundleBuilder()
                                                             .putString("article_id", articleId)
                                                             .build());
  }

  void logArticleScrolled75Percent(String articleId) {
      // | apps_article_scrolled_75_pc
      analytics.logEvent("apps_article_scrolled_75_pc" , new BundleBuilder()
                                                             .putString("article_id", articleId)
                                                             .build());
  }

  void logArticleScrolled90Percent(String articleId) {
      // | apps_article_scrolled_90_pc
      analytics.logEvent("apps_article_scrolled_90_pc" , new BundleBuilder()
                                                             .putString("article_id", articleId)
                                                             .build());
  }

  void logArticleScrolled100Percent(String articleId) {
      // | apps_article_scrolled_100_pc
      analytics.logEvent("apps_article_scrolled_100_pc" , new BundleBuilder()
                                                              .putString("article_id", articleId)
                                                              .build());
  }

  /**
   * The count is stored with putInt, so bookmarks_count arrives as a number rather than a string.
   */
  void logBookmarksOpened(int size) {
      // | apps_bookmarks_opened
      analytics.logEvent("apps_bookmarks_opened" , new BundleBuilder()
                                                       .putInt("bookmarks_count", size)
                                                       .build());
  }

  /**
   * Opening bookmarks from the bottom navigation sends no count, unlike logBookmarksOpened.
   */
  void logBookmarksOpenedBottomNav() {
      // | apps_bookmarks_opened_bottomnav
      analytics.logEvent("apps_bookmarks_opened_bottomnav" , Bundle.EMPTY);
  }

  /**
   * Adds and removes from an article send only article_id; the topic variants below also send
   * topic_name, telling where the bookmark action came from.
   */
  void logBookmarkAddedFromArticle(String articleId) {
      // | apps_bookmark_added_fr_article
      analytics.logEvent("apps_bookmark_added_fr_article" , new BundleBuilder()
                                                                .putString("article_id", articleId)
                                                                .build());
  }

  /**
   * The topic argument is sent under topic_name next to article_id.
   */
  void logBookmarkAddedFromTopic(String articleId, String topic) {
      // | apps_bookmark_added_fr_topic
      analytics.logEvent("apps_bookmark_added_fr_topic" , new BundleBuilder()
                                                              .putString("article_id", articleId)
                                                              .putString("topic_name", topic)
                                                              .build());
  }

  void logBookmarkRemovedFromArticle(String articleId) {
      // | apps_bookmark_removed_fr_article
      analytics.logEvent("apps_bookmark_removed_fr_article" , new BundleBuilder()
                                                                  .putString("article_id", articleId)
                                                                  .build());
  }

  /**
   * Mirrors logBookmarkAddedFromTopic with the same two keys.
   */
  void logBookmarkRemovedFromTopic(String articleId, String topic) {
      // | apps_bookmark_removed_fr_topic
      analytics.logEvent("apps_bookmark_removed_fr_topic" , new BundleBuilder()
                                                                .putString("article_id", articleId)
                                                                .putString("topic_name", topic)
                                                                .build());
  }

  /**
   * Removal and undo on the bookmarks list are separate events, each with only article_id, so an
   * undo does not cancel the removal event already sent.
   */
  void logBookmarkRemovedFromList(String articleId) {
    // | apps_bookmark_removed_from_list
    analytics.logEvent("apps_bookmark_removed_from_list" , new BundleBuilder()
                                                               .putString("article_id", articleId)
                                                               .build());
  }

  void logBookmarkUndoOnList(String articleId) {
    // | apps_bookmark_undo_on_list
    analytics.logEvent("apps_bookmark_undo_on_list" , new BundleBuilder()
                                                          .putString("article_id", articleId)
                                                          .build());
  }

  /**
   * The topicKey argument is sent under topic_name, whereas logTopicTagClicked and
   * logTopicTeaserClick send their topicKey under topic_key.
   */
  void logTopicOpened(String topicKey) {
      // | apps_topic_opened
      analytics.logEvent("apps_topic_opened" , new BundleBuilder()
                                                   .putString("topic_name", topicKey)
                                                   .build());
  }

  /**
   * The position is sent as an int under item_position, alongside the topic under topic_name.
   */
  void logGalleryOpen(String topicKey, int position) {
      // | apps_gallery_open
      analytics.logEvent("apps_gallery_open" , new BundleBuilder()
                                                   .putString("topic_name", topicKey)
                                                   .putInt("item_position", position)
                                                   .build());
  }

  /**
   * Reads four fields from videoInfo, so a null videoInfo throws before any event is sent;
   * position is sent as an int and the rest as strings.
   */
  void logVideoStart(VideoInfo videoInfo) {
      // | apps_video_start
      analytics.logEvent("apps_video_start" , new BundleBuilder()
                                                  .putString("topic_name", videoInfo.topicName)
                                                  .putInt("item_position", videoInfo.position)
                                                  .putString("item_title", videoInfo.title)
                                                  .putString("video_player_id", videoInfo.videoPlayerId)
                                                  .build());
  }

  /**
   * Only the error text and the video title are sent, not the topic, position or player id that
   * the start event carries.
   */
  void logVideoError(VideoInfo videoInfo, String videoError) {
      // | apps_video_error
      analytics.logEvent("apps_video_error" , new BundleBuilder()
                                                  .putString("video_error", videoError)
                                                  .putString("item_title", videoInfo.title)
                                                  .build());
  }

  /**
   * Sends only the title, so completions are matched to starts by title alone.
   */
  void logVideoCompleted(VideoInfo videoInfo) {
      // | apps_video_completed
      analytics.logEvent("apps_video_completed" , new BundleBuilder()
                                                      .putString("item_title", videoInfo.title)
                                                      .build());
  }

  /**
   * Sends the same four keys as logVideoStart, so cast and start events can be compared field for
   * field.
   */
  public void logVideoCast(VideoInfo videoInfo) {
      // | apps_video_cast
      analytics.logEvent("apps_video_cast" , new BundleBuilder()
                                                 .putString("topic_name", videoInfo.topicName)
                                                 .putInt("item_position", videoInfo.position)
                                                 .putString("item_title", videoInfo.title)
                                                 .putString("video_player_id", videoInfo.videoPlayerId)
                                                 .build());
  }

  /**
   * The four video ad events each send only item_title taken from videoInfo; the ad stage is told
   * by the event name.
   */
  void logVideoAdRequest(VideoInfo videoInfo) {
      // | apps_video_ad_request
      analytics.logEvent("apps_video_ad_request" , new BundleBuilder()
                                                       .putString("item_title", videoInfo.title)
                                                       .build());
  }

  void logVideoAdStart(VideoInfo videoInfo) {
      // | apps_video_ad_start
      analytics.logEvent("apps_video_ad_start" , new BundleBuilder()
                                                     .putString("item_title", videoInfo.title)
                                                     .build());
  }

  void logVideoAdCompleted(VideoInfo videoInfo) {
      // | apps_video_ad_completed
      analytics.logEvent("apps_video_ad_completed" , new BundleBuilder()
                                                         .putString("item_title", videoInfo.title)
                                                         .build());
  }

  void logVideoAdError(VideoInfo videoInfo) {
      // | apps_video_ad_error
      analytics.logEvent("apps_video_ad_error" , new BundleBuilder()
                                                     .putString("item_title", videoInfo.title)
                                                     .build());
  }

  /**
   * Opening an author and following or unfollowing one all send the id under author_id.
   */
  void logAuthorDetailOpen(String authorId) {
      // | apps_author_detail_open
      analytics.logEvent("apps_author_detail_open" , new BundleBuilder()
                                                         .putString("author_id", authorId)
                                                         .build());
  }

  void logAuthorFollow(String authorId) {
      // | apps_author_follow
      analytics.logEvent("apps_author_follow" , new BundleBuilder()
                                                    .putString("author_id", authorId)
                                                    .build());
  }

  /**
   * Follow and unfollow are separate events, so the current follow state has to be worked out from
   * their order.
   */
  void logAuthorUnfollow(String authorId) {
      // | apps_author_unfollow
      analytics.logEvent("apps_author_unfollow" , new BundleBuilder()
                                                      .putString("author_id", authorId)
                                                      .build());
  }

  /**
   * Sent with no parameters, so the count of loads carries no topic.
   */
  void logTopicNativeAdsLoaded() {
    // | apps_topic_native_ads_loaded
    analytics.logEvent("apps_topic_native_ads_loaded" , Bundle.EMPTY);
  }

  /**
   * Opening discover and its followed authors and followed tags views are separate parameterless
   * events.
   */
  public void logDiscoverOpen() {
    // | apps_discover_open
    analytics.logEvent("apps_discover_open" , Bundle.EMPTY);
  }

  public void logDiscoverFollowedAuthorsOpened() {
    // | apps_discover_followed_authors_opened
    analytics.logEvent("apps_discover_followed_authors_opened" , Bundle.EMPTY);
  }

  public void logDiscoverFollowedTagsOpened() {
    // | apps_discover_followed_tags_opened
    analytics.logEvent("apps_discover_followed_tags_opened", Bundle.EMPTY);
  }

  /**
   * Only the tap on share is recorded, not whether sharing went ahead.
   */
  public void logMyAccountShareAppClicked() {
    // | apps_my_account_share_app_clicked
    analytics.logEvent("apps_my_account_share_app_clicked", Bundle.EMPTY);
  }

  /**
   * The chosen theme is encoded in the event name; the three selection events and the
   * picker-opened event carry no parameters.
   */
  public void logThemeSelectedLightMode() {
    analytics.logEvent("apps_theme_selected_light_mode", Bundle.EMPTY);
  }

  public void logThemeSelectedDefaultMode() {
    analytics.logEvent("apps_theme_selected_default_mode", Bundle.EMPTY);
  }

  public void logThemeSelectedDarkMode() {
    analytics.logEvent("apps_theme_selected_dark_mode", Bundle.EMPTY);
  }

  /**
   * Counts opening the picker separately from the selection that may follow.
   */
  public void logThemePickerOpened() {
    analytics.logEvent("apps_theme_picker_opened", Bundle.EMPTY);
  }

  /**
   * The provider argument is sent under social_account; the register success event below uses the
   * same key.
   */
  void logSsoSignInSuccess(String provider) {
      // | apps_sso_sign_in_success
      analytics.logEvent("apps_sso_sign_in_success" , new BundleBuilder()
                                                          .putString("social_account", provider)
                                                          .build());
  }

  /**
   * The error text is sent whole under error_type; the register and reset error events use the
   * same key.
   */
  void logSsoSignInError(String errorMessage) {
      // | apps_sso_sign_in_error
      analytics.logEvent("apps_sso_sign_in_error" , new BundleBuilder()
                                                        .putString("error_type", errorMessage)
                                                        .build());
  }

  void logSsoRegisterSuccess(String provider) {
      // | apps_sso_register_success
      analytics.logEvent("apps_sso_register_success" , new BundleBuilder()
                                                           .putString("social_account", provider)
                                                           .build());
  }

  void logSsoRegisterError(String errorMessage) {
      // | apps_sso_register_error
      analytics.logEvent("apps_sso_register_error" , new BundleBuilder()
                                                         .putString("error_type", errorMessage)
                                                         .build());
  }

  /**
   * Reset success carries no parameters, unlike the sign-in and register success events, which
   * name the provider.
   */
  void logSsoResetSuccess() {
    // | apps_sso_reset_success
    analytics.logEvent("apps_sso_reset_success" , Bundle.EMPTY);
  }

  void logSsoResetError(String errorMessage) {
      // | apps_sso_reset_error
      analytics.logEvent("apps_sso_reset_error" , new BundleBuilder()
                                                      .putString("error_type", errorMessage)
                                                      .build());
  }

  /**
   * Sends topic_key and tag; logTopicTagByMistake below uses the same two keys, so the two are
   * told apart by event name only.
   */
  public void logTopicTagClicked(String topicKey, String tag) {
      // | apps_topic_tag_clicked
      analytics.logEvent("apps_topic_tag_clicked" , new BundleBuilder()
                                                        .putString("topic_key", topicKey)
                                                        .putString("tag", tag)
                                                        .build());
  }

  /**
   * Pairs with logBookmarksTagByMistake, which sends the same article_id and tag keys.
   */
  public void logBookmarksTagClicked(String articleId, String tag) {
      // | apps_bookmarks_tag_clicked
      analytics.logEvent("apps_bookmarks_tag_clicked" , new BundleBuilder()
                                                            .putString("article_id", articleId)
                                                            .putString("tag", tag)
                                                            .build());
  }

  /**
   * The position is sent as an int under item_position, next to the topic and article ids.
   */
  public void logTopicTeaserClick(String topicKey, String articleId, int position) {
      // | apps_topic_teaser_click
      analytics.logEvent("apps_topic_teaser_click" , new BundleBuilder()
                                                         .putString("topic_key", topicKey)
                                                         .putString("article_id", articleId)
                                                         .putInt("item_position", position)
                                                         .build());
  }

  /**
   * Sends only article_id; bookmark teasers have no topic or position here.
   */
  public void logBookmarksTeaserClick(String articleId) {
      // | apps_bookmarks_teaser_click
      analytics.logEvent("apps_bookmarks_teaser_click" , new BundleBuilder()
                                                             .putString("article_id", articleId)
                                                             .build());
  }

  /**
   * Same keys as logTopicTagClicked.
   */
  void logTopicTagByMistake(String topicKey, String tag) {
      // | apps_topic_tag_by_mistake
      analytics.logEvent("apps_topic_tag_by_mistake" , new BundleBuilder()
                                                           .putString("topic_key", topicKey)
                                                           .putString("tag", tag)
                                                           .build());
  }

  /**
   * Same keys as logBookmarksTagClicked.
   */
  void logBookmarksTagByMistake(String articleId, String tag) {
      // | apps_bookmarks_tag_by_mistake
      analytics.logEvent("apps_bookmarks_tag_by_mistake" , new BundleBuilder()
                                                               .putString("article_id", articleId)
                                                               .putString("tag", tag)
                                                               .build());
  }

  /**
   * The loaded, clicked and displayed ad events carry no parameters.
   */
  void logArticleTeadsAdLoaded() {
      // | apps_article_teads_ad_loaded
      analytics.logEvent("apps_article_teads_ad_loaded" , Bundle.EMPTY);
  }

  /**
   * The code is stored as an int under error_code, while logArticleTeadsError stores a string
   * message under the same key name.
   */
  void logArticleTeadsFailLoading(int errorCode) {
      // | apps_article_teads_fail_loading
      analytics.logEvent("apps_article_teads_fail_loading" , new BundleBuilder()
                                                                 .putInt("error_code", errorCode)
                                                                 .build());
  }

  void logArticleTeadsAdClicked() {
      // | apps_article_teads_ad_clicked
      analytics.logEvent("apps_article_teads_ad_clicked" , Bundle.EMPTY);
  }

  void logArticleTeadsAdDisplayed() {
      // | apps_article_teads_ad_displayed
      analytics.logEvent("apps_article_teads_ad_displayed" , Bundle.EMPTY);
  }

  /**
   * The message string goes under error_code, the same key that logArticleTeadsFailLoading fills
   * with an int.
   */
  void logArticleTeadsError(String errorMessage) {
      // | apps_article_teads_error
      analytics.logEvent("apps_article_teads_error" , new BundleBuilder()
                                                          .putString("error_code", errorMessage)
                                                          .build());
  }

  // PODCASTS

  void logPodcastsStarted(boolean autoplay) {
      // | apps_podcasts_started
      analytics.logEvent("apps_podcasts_started" , new BundleBuilder()
                                                       .putBoolean("from_beginning", autoplay)
                                                       .build());
  }

  /**
   * The progress argument is stored as an int under minutes_played; the caller decides what unit
   * it is in.
   */
  void logPodcastsPaused(int progress) {
      analytics.logEvent("apps_podcasts_paused" , new BundleBuilder()
                                                      .putInt("minutes_played", progress)
                                                      .build());
  }

  /**
   * Seek and skip events carry no position or direction beyond what the event name states.
   */
  void logPodcastsSeek() {
      // | apps_podcasts_seek
      analytics.logEvent("apps_podcasts_seek" , Bundle.EMPTY);
  }

  void logPodcastsSkipPrevious() {
      // | apps_podcasts_skip_previous
      analytics.logEvent("apps_podcasts_skip_previous" , Bundle.EMPTY);
  }

  void logPodcastsSkipNext() {
      // | apps_podcasts_skip_next
      analytics.logEvent("apps_podcasts_skip_next" , Bundle.EMPTY);
  }

  /**
   * Parameterless; completion is counted per event, with no episode identifier.
   */
  void logPodcastsCompleted() {
      // | apps_podcasts_completed
      analytics.logEvent("apps_podcasts_completed" , Bundle.EMPTY);
  }

  void logPodcastsPlayerOpen() {
      // | apps_podcasts_player_open
      analytics.logEvent("apps_podcasts_player_open" , Bundle.EMPTY);
  }

  // COOKIES
  void logPrivacyDialogAccept() {
    // apps_privacy_dialog_accept
    analytics.logEvent("apps_privacy_dialog_accept" , Bundle.EMPTY);
  }

  /**
   * Pairs with the accept event above; both are parameterless, so the choice is told by event name
   * only.
   */
  void logPrivacyDialogManage() {
    // apps_privacy_dialog_manage
    analytics.logEvent("apps_privacy_dialog_manage" , Bundle.EMPTY);
  }

  // SSO
  public void logSsoLoginDialogOpenedFromAccount() {
      // apps_sso_login_dialog_opened_fr_account
      analytics.logEvent("apps_sso_login_dialog_opened_fr_account" , Bundle.EMPTY);
  }

  /**
   * Each SSO screen below has its own parameterless event.
   */
  public void logSsoAlreadyVerifiedOpened() {
    // apps_sso_already_verified_opened
    analytics.logEvent("apps_sso_already_verified_opened" , Bundle.EMPTY);
  }

  public void logSsoMoreInfoOpened() {
      // apps_sso_more_info_opened
      analytics.logEvent("apps_sso_more_info_opened" , Bundle.EMPTY);
  }

  /**
   * Sent with no parameters, like the other SSO screen events.
   */
  void logSsoLoginRegLogin() {
      // apps_sso_login_reg_login
      analytics.logEvent("apps_sso_login_reg_login" , Bundle.EMPTY);
  }

  /**
   * Footer visibility and footer clicks both key the article by article_id, so the two counts can
   * be matched per article.
   */
  public void logFooterVisible(String articleId) {
      // apps_footer_visible
      analytics.logEvent("apps_footer_visible" , new BundleBuilder()
                                                     .putString("article_id", articleId)
                                                     .build());
  }

  public void logFooterOpenArticle(String articleId) {
      // apps_footer_open_article
      analytics.logEvent("apps_footer_open_article" , new BundleBuilder()
                                                          .putString("article_id", articleId)
                                                          .build());
  }

  /**
   * Selecting and unselecting a followed item are separate events with topic_name, so the net
   * state follows from their order.
   */
  public void logDiscoverFollowedItemSelected(String topicName) {
      analytics.logEvent("apps_discover_followed_item_selected", new BundleBuilder()
                                                                      .putString("topic_name", topicName)
                                                                      .build());
  }

  public void logDiscoverFollowedItemUnselected(String topicName) {
      analytics.logEvent("apps_discover_followed_item_unselected", new BundleBuilder()
                                                                        .putString("topic_name", topicName)
                                                                        .build());
  }

  /**
   * Same pairing of select and unselect events with topic_name, for topics picked in discover.
   */
  public void logDiscoverTopicSelected(String topicName) {
      // apps_discover_topic_selected
      analytics.logEvent("apps_discover_topic_selected", new BundleBuilder()
                                                             .putString("topic_name", topicName)
                                                             .build());
  }

  public void logDiscoverTopicUnselected(String topicName) {
      // apps_discover_topic_unselected
      analytics.logEvent("apps_discover_topic_unselected", new BundleBuilder()
                                                               .putString("topic_name", topicName)
                                                               .build());
  }

  public void logDiscoverTopicViewed(String topicName) {
      // apps_discover_topic_opened
      analytics.logEvent("apps_discover_topic_opened", new BundleBuilder()
                                                           .putString("topic_name", topicName)
                                                           .build());
  }

  /**
   * Unlike the other methods the event name is not fixed: the maxAge argument is used as the event
   * name and topicName as its only parameter.
   */
  public void logDynamicEvent(final String topicName, final String maxAge) {
      analytics.logEvent(maxAge, new BundleBuilder()
                                    .putString("topic_name", topicName)
                                    .build());
  }
}
