/*
 * Declares the app's analytics API: callback interfaces that each group events from one area of
 * the app, plus AnalyticsConfig and getters that return one implementation of each.
 * AppComponentImpl implements it. Callers run initialize(config) and subscribe to the returned
 * Completable, which builds the implementations in order. In AppComponentImpl, every getter except
 * getSession returns null until that Completable has completed. PlaybackCallbacks,
 * StartupCallbacks and TrackerSsoCallbacks forward each callback to AnalyticsEvents,
 * ScreenAnalytics or Logger, and TrackerSsoCallbacks also waits on the user id subject carried in
 * AnalyticsConfig.
 */
package com.solrodor.news.analytics;

import com.brightcove.player.analytics.Analytics;
import com.solrodor.news.extras.ToggleSource;

import io.reactivex.Completable;

public interface AppComponent {

    /**
     * Its methods report privacy, contact-us and terms screen actions. PlaybackCallbacks maps each
     * one to a single AnalyticsEvents log call with no arguments.
     */
    interface PlaybackListener {
        void onPrivacyPolicyOpened();
        void onPrivacyNotificationToggled();
        void onMyPrivacyOpened();
        void onContactUsOpened();
        void onTermsConditionsOpened();
        void onPrivacyVideoAdsClicked();
        void onPrivacyDialogAccept();
        void onPrivacyDialogManage();
        void onPrivacyPersonalisedToggled();
    }

    /**
     * Topic and followed-item events carry only the topic name. AppComponentImpl backs this with a
     * SessionTrackerImpl built from AnalyticsEvents, ScreenAnalytics and Logger.
     */
    interface SessionTracker {
        void onTopicViewed(String topicName);
        void onFollowedItemUnselected(String topicName);
        void onTopicUnselected(String topicName);
        void onTopicOpened(String topicName);
        void onFollowedItemSelected(String topicName);
        void onTopicSelected(String topicName);
        void onDiscoverOpened();
        void onFollowedTagsOpened();
        void onFollowedAuthorsOpened();
    }

    /**
     * AppComponentImpl backs this with a SessionHandler given ScreenAnalytics and AnalyticsEvents.
     * Unlike the tracker and several sinks, it is given no Logger.
     */
    interface SessionControls {
        void initialize();
        void logMessage(String url);
        void onIdle();
    }

    /**
     * AppComponentImpl backs this with a TrackingController built from ScreenAnalytics,
     * AnalyticsEvents and Logger. trackArticleClosed is overloaded: one form takes only a message,
     * and the seven-argument form carries the article's id, title, url, time, formatter name, type
     * and source.
     */
    interface Tracker {
        /**
         * Video player callbacks, each taking the VideoInfo of the current item.
         * configureAnalytics receives the Brightcove player Analytics object with an account id
         * and a player id. Callers reach this listener through getAnalyticsListener.
         */
        interface TrackerEventListener {
            void trackCount(VideoInfo event, int progress);
            void trackEvent(VideoInfo event);
            void configureAnalytics(Analytics analytics, String accountId, String playerId);
            void trackStart(VideoInfo event);
            void trackWithLabel(VideoInfo event, String label);
            void trackEnd(VideoInfo event);
            void trackAd(VideoInfo event);
            void trackPlay(VideoInfo event);
            void trackPause(VideoInfo event);
            void trackSeek(VideoInfo event);
            void trackResume(VideoInfo event);
            void trackStop(VideoInfo event);
        }

        void reset();
        void trackArticleClosed(String message);
        void trackArticleSourced(String message, String eventName);
        void trackBannerAdLoaded();
        TrackerEventListener getAnalyticsListener();
        void trackTagClicked(String category, String event);
        void trackAuthorsShown(String message);
        void trackShareElsewhere(String message);

        void trackArticleNotFound(String query);
        void trackEmbeddedContent(String eventName);
        void trackArticleClosed(String articleId, String articleTitle, String articleUrl, long articleTime, String dateFormatterName, int type, String articleSource);
        void trackMilestone(String eventName, int value);
        void trackMpuAdClicked();
        void trackAuthorUnfollow(String screenName);
        void trackMpuAdLoaded();
        void trackTeadsAdLoaded();
        void trackArticleLoadFailure(String message, Throwable error, Integer eventName);
        void trackAuthorFollow(String label);
        void trackOutboundLink(String message);
        void trackWarning(String eventName, String message);
        void trackBannerAdClicked();
        void trackTeadsAdFinished();
        void trackShare(String message);
        void trackArticleOpened(String type, String adFormat, String adSource, String event);
        void trackTeadsAdError(String eventName);
        void trackTeadsAdFailedToLoad(int value);
        void trackTeadsAdClicked();
        void trackView(String url);
    }

    /**
     * Player lifecycle events, backed in AppComponentImpl by a PodcastTracker that receives only
     * AnalyticsEvents. The onStarted flag is named autoplay.
     */
    interface PlayerControls {
        void onPlayerOpened();
        void onCompleted();
        void onSeek();
        void onSkipNext();
        void onPaused(int value);
        void onStarted(boolean autoplay);
        void onSkipPrevious();
    }

    /**
     * Article footer events, each keyed by articleId, backed by TokenListenerImpl over
     * AnalyticsEvents.
     */
    interface TokenListener {
        void onFooterVisible(String articleId);
        void onFooterOpenArticle(String articleId);
    }

    /**
     * Topic-screen events keyed by topicKey. onTeaserClick adds the article id and its list
     * position, and onTopicScrolled adds a percent. AnalyticsSinkImpl backs it with
     * AnalyticsEvents, ScreenAnalytics and Logger.
     */
    interface AnalyticsSink {
        void onTopicOpened(String topicKey, String topicName);
        void onTopicScrolled(String topicKey, int percent);
        void onTeaserClick(String topicKey, String articleId, int position);
        void onNativeAdsLoaded();
        void onUserInteraction();
        void onTopicTagByMistake(String topicKey, String tag);
        void onTopicTagClicked(String topicKey, String tag);
    }

    /**
     * Ad events, most keyed by a message string. trackAdProgress takes only an int and
     * trackAdComplete takes nothing. PlaybackTracker backs it with AnalyticsEvents and Logger.
     */
    interface EventSink {
        void trackAdSlot(String message, String cachedTrackingId);
        void trackAdMeta(String message, String value);
        void trackAdError(String message, String detail);
        void trackAdView(String message);
        void trackAdClick(String message, String eventLabel);
        void trackAdLoad(String message);
        void trackAdPause(String message);
        void trackAdProgress(int progress);
        void trackAdStart(String message);
        void trackAdComplete();
        void trackAdSkip(String message);
    }

    interface Lifecycle {
        void onMyAccountOpened();
        void onOpenMyDetails();
        void onMyAccountDevOptionsOpened();
        void onMyAccountShareAppClicked();
    }

    /**
     * Shortcut launches. Only onTopicShortcut names its target, by topicKey.
     */
    interface UserState {
        void onMyNewsShortcut();
        void onDiscoverShortcut();
        void onBookmarksShortcut();
        void onTopicShortcut(String topicKey);
    }

    /**
     * TrackerSsoCallbacks treats the first argument of onSsoSignInSuccess and onSsoRegisterSuccess
     * as a user id and logs the fourth, the provider. In onUserLoaded it uses only the first
     * argument, a user id.
     */
    interface SsoListener {
        void onSsoMoreInfoOpened();
        void onSsoAlreadyVerifiedOpened();
        void onSsoResetError(String errorMessage);
        void onSsoLoginRegLogin();
        void onSsoResetSuccess();
        void onSsoSignInSuccess(String userId, String email, String displayName, String provider);
        void onSsoRegisterSuccess(String userId, String email, String displayName, String provider);
        void onSsoRegisterError(String errorMessage);
        void onUserLoaded(String userId, String name, String title);
        void onSsoLoginDialogOpenedFromAccount();
        void onSsoSignInError(String errorMessage);
    }

    interface ConsentListener {
        void onThemeLightMode();
        void onThemeDarkMode();
        void onThemeDefaultMode();
        void onThemePickerOpened();
    }

    /**
     * StartupCallbacks implements this by logging the splash screen as opened on ScreenAnalytics.
     */
    interface StartupListener {
        void onStartup();
    }

    /**
     * Declares no methods. AppComponentImpl keeps its ConfigHolder under this type.
     */
    interface Marker {
    }

    /**
     * Immutable settings passed to initialize. AppComponentImpl reads comscoreEnabled,
     * firebaseEnabled and userIdSubject itself, and hands the whole object to ScreenAnalytics and
     * Logger.
     */
    class AnalyticsConfig {

        final String applicationName;
        final String siteName;
        final String ownerSite;
        final String chartbeatAccountId;
        final String chartbeatDomain;
        /**
         * An AsyncSubject emits only its last value, and only once it completes.
         * TrackerSsoCallbacks subscribes to it on each onUserLoaded, so storing the user waits
         * until this subject completes, and that never happens if it completes without a value.
         */
        final io.reactivex.subjects.AsyncSubject<String> userIdSubject;
        final String publisher;
        final String brand;
        final String region;
        final String chartbeatHost;
        final String channel;
        final String eventPrefix;
        /**
         * Gates initComscore in AppComponentImpl and is also passed to the Session constructor.
         */
        final boolean comscoreEnabled;
        /**
         * Filled from the enableMoat argument. AppComponentImpl.initExtraSdk initialises
         * DotmetricsProvider only when this is true.
         */
        final boolean firebaseEnabled;
        final ToggleSource toggleSource;

        public AnalyticsConfig(
                String applicationName,
                String siteName,
                String ownerSite,
                String chartbeatAccountId,
                String chartbeatDomain,
                io.reactivex.subjects.AsyncSubject<String> userIdSubject,
                String publisher,
                String brand,
                String region,
                String chartbeatHost,
                String channel,
                String eventPrefix,
                boolean comscoreEnabled,
                boolean enableMoat,
                ToggleSource toggleSource) {
            this.applicationName = applicationName;
            this.siteName = siteName;
            this.ownerSite = ownerSite;
            this.chartbeatAccountId = chartbeatAccountId;
            this.chartbeatDomain = chartbeatDomain;
            this.userIdSubject = userIdSubject;
            this.publisher = publisher;
            this.brand = brand;
            this.region = region;
            this.chartbeatHost = chartbeatHost;
            this.channel = channel;
            this.eventPrefix = eventPrefix;
            this.comscoreEnabled = comscoreEnabled;
            firebaseEnabled = enableMoat;
            this.toggleSource = toggleSource;
        }
    }

    // Getter for Playback Listener
    PlaybackListener playbackListener();
    // Getter for Session Tracker
    SessionTracker sessionTracker();
    // Getter for Session Controls
    SessionControls sessionControls();
    // Getter for Tracker
    Tracker tracker();
    // Getter for Player Controls
    PlayerControls playerControls();
    // Getter for Token Listener
    TokenListener tokenListener();
    // Getter for Analytics Sink
    AnalyticsSink analyticsSink();
    // Getter for Event Sink
    EventSink eventSink();
    /**
     * In AppComponentImpl, the session and the SSO subject are set at call time, but the listeners
     * exist only after the returned Completable completes. A failing step stops every later one.
     */
    Completable initialize(AnalyticsConfig config);
    /**
     * Returns the Session created in initialize, so it is null in AppComponentImpl before
     * initialize runs.
     */
    Session getSession();
    StartupListener startupListener();
    UserState userState();
    SsoListener ssoListener();
    Lifecycle lifecycle();
    ConsentListener consentListener();
}
