package com.solrodor.news.analytics;

import com.brightcove.player.analytics.Analytics;
import com.solrodor.news.extras.ToggleSource;

import io.reactivex.Completable;

/**
 * Entry point to the analytics pieces. The listener and tracker getters are meant for use after
 * initialize has completed.
 */
public interface AppComponent {

    interface PlaybackListener {
        void onScreenOpened();
        void onScreenClosed();
        void onPageStarted();
        void onPageEnded();
        void onAdStarted();
        void onAdEnded();
        void onVideoStarted();
        void onVideoEnded();
        void onPlayerClosed();
    }

    interface SessionTracker {
        void startSession();
        void onPageView(String url);
        void onSectionView(String section);
        void onMenuSelected(String label);
        void onTagView(String tag);
        void onSearch(String query);
        void endSession();
        void onShare(String label);
        void onIdle();
    }

    interface SessionControls {
        void pauseSession();
        void startPage(String url);
        void endPage();
    }

    /**
     * Combined tracking surface. TrackerEventListener carries the per-event video and ad
     * callbacks.
     */
    interface Tracker2 {
        interface TrackerEventListener {
            void logVideoProgress(AnalyticsEvent event, int progress);
            void logVideoPaused(AnalyticsEvent event);
            void logVideoEvent(Analytics analytics, String event, String label);
            void logVideoLoad(AnalyticsEvent event);
            void logVideoError(AnalyticsEvent event, String eventName);
            void logVideoInitiated(AnalyticsEvent event);
            void logVideoStart(AnalyticsEvent event);
            void logVideoCompleted(AnalyticsEvent event);
            void logVideoAdRequest(AnalyticsEvent event);
            void logVideoAdStart(AnalyticsEvent event);
            void logVideoAdCompleted(AnalyticsEvent event);
            void logVideoAdError(AnalyticsEvent event);
        }

        void clearLog();
        void logInfo(String message);
        void logAndTrack(String message, String eventName);
        void sendPending();
        TrackerEventListener getAnalyticsListener();
        void trackEvent(String category, String event);
        void trackLink(String message);
        void stopTracking(String message);

        void trackSearch(String query);
        void trackVideo(String eventName);
        void trackArticleView(String articleId, String articleTitle, String articleUrl, long articleTime, String dateFormatterName, int type, String articleSource);
        void trackMilestone(String eventName, int value);
        void trackSessionStart();
        void trackScreen(String screenName);
        void trackAppResume();
        void trackAppPause();
        void reportHttpError(String message, Throwable error, Integer eventName);
        void trackShare(String label);
        void trackFailure(String message);
        void trackWarning(String eventName, String message);
        void trackLaunch();
        void trackFlush();
        void trackOfflineError(String message);
        void trackAdRequest(String type, String adFormat, String adSource, String event);
        void trackPageLoad(String eventName);
        void trackProgress(int value);
        void trackComplete();
        void trackLabel(String label);
    }

    interface PlayerControls {
        void play();
        void pause();
        void skipForward();
        void restart();
        void seekTo(int value);
        void setMuted(boolean muted);
        void release();
    }

    interface TokenListener {
        void onTokenRefreshed(String token);
        void onTokenRevoked(String token);
    }

    interface AnalyticsSink {
        void sendEvent(String value, String prefix, int duration);
        void setIntProperty(String key, int value);
        void setUserProperty(String key, String value);
        void sendCustomParam(String key, String value);
        void sendTruncatedParam(String key, String value);
        void flush();
        void clear();
    }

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
        void onAppResume();
        void onAppPause();
        void onStop();
        void onLaunch();
    }

    interface UserState {
        void onUserStarted();
        void onUserEnded();
        void onUserIdChanged(String userId);
        void onUserCleared();
    }

    /**
     * TrackerSsoCallbacks treats the first argument of onLoginComplete and onSignupComplete as a
     * user id and the fourth as an email. In onUserLoaded it treats the first argument as a user
     * id. The parameter names here do not match that use.
     */
    interface SsoListener {
        void onSsoStarted();
        void onSsoFailed();
        void onSsoUserId(String uid);
        void onSsoCleared();
        void onSsoExpired();
        void onLoginComplete(String email, String name, String title, String gender);
        void onSignupComplete(String email, String name, String title, String gender);
        void onLoginFailed(String email);
        void onUserLoaded(String email, String name, String title);
        void onSignedOut();
        void onAccountLinked(String account);
    }

    interface ConsentListener {
        void onPolicyOpened();
        void onManageClicked();
        void onAcceptClicked();
        void onPrivacyToggled();
    }

    interface StartupListener {
        void onStartup();
    }

    /**
     * Has no methods. AppComponentImpl only uses it as the declared type of its ConfigHolder
     * field.
     */
    interface Marker {
    }

    /**
     * Immutable settings read directly by AppComponentImpl. comscoreEnabled gates comScore
     * start-up and is passed to Session. firebaseEnabled gates initExtraSdk. userIdSubject becomes
     * the user id stream given to TrackerSsoCallbacks.
     */
    class AnalyticsConfig {

        final String appName;
        final String appVersion;
        final String buildNumber;
        final String environment;
        final String platform;
        final io.reactivex.subjects.a<String> userIdSubject;
        final String publisher;
        final String brand;
        final int sampleRate;
        final String locale;
        final String channel;
        final String campaign;
        final boolean comscoreEnabled;
        final boolean firebaseEnabled;
        final ToggleSource toggleSource;

        public AnalyticsConfig(
                String appName,
                String appVersion,
                String buildNumber,
                String environment,
                String platform,
                io.reactivex.subjects.a<String> userIdSubject,
                String publisher,
                String brand,
                int sampleRate,
                String locale,
                String channel,
                String campaign,
                boolean comscoreEnabled,
                boolean enableMoat,
                ToggleSource toggleSource) {
            this.appName = appName;
            this.appVersion = appVersion;
            this.buildNumber = buildNumber;
            this.environment = environment;
            this.platform = platform;
            this.userIdSubject = userIdSubject;
            this.publisher = publisher;
            this.brand = brand;
            this.sampleRate = sampleRate;
            this.locale = locale;
            this.channel = channel;
            this.campaign = campaign;
            this.comscoreEnabled = comscoreEnabled;
            // The enableMoat argument is stored as firebaseEnabled, and that field is what
            // initExtraSdk checks.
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
    // Getter for Tracker2
    Tracker2 tracker();
    // Getter for Player Controls
    PlayerControls playerControls();
    // Getter for Token Listener
    TokenListener tokenListener();
    // Getter for Analytics Sink
    AnalyticsSink analyticsSink();
    // Getter for Event Sink
    EventSink eventSink();
    /**
     * The returned Completable must run to the end before the listener getters are used. Those
     * fields are assigned only by the buildComponents task it contains.
     */
    Completable initialize(AnalyticsConfig config);
    /**
     * Assigned synchronously by initialize, so it is available before the returned Completable
     * runs.
     */
    Session getSession();
    StartupListener startupListener();
    UserState userState();
    SsoListener ssoListener();
    Lifecycle lifecycle();
    ConsentListener consentListener();
}
