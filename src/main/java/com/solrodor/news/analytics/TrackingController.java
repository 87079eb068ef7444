/*
 * Turns article, ad, author and share tracking calls into events on three sinks. Two of these
 * sinks are also handed to an AnalyticsTracker, which is created once per controller and returned
 * from getAnalyticsListener. When an article is closed, the read time becomes a formatted duration
 * and a scroll bucket is chosen. A load failure is first logged to Timber as a wrapping exception
 * chosen by HTTP status or cause, and then the matching reporter event is sent. Most other methods
 * pass their arguments straight to a single call.
 */
package com.solrodor.news.analytics;

import timber.log.Timber;
import com.solrodor.news.errors.ArticleCauseException;
import com.solrodor.news.errors.ArticleFetchException;
import com.solrodor.news.errors.ArticleParseException;
import com.solrodor.news.errors.ArticlePushException;
import com.solrodor.news.errors.ArticleSaveException;
import com.solrodor.news.errors.ArticleSyncException;
import com.solrodor.news.extras.TimeFormatter;

import java.net.UnknownHostException;

/**
 * Implements Tracker by forwarding each call to ScreenAnalytics, AnalyticsEvents and/or Logger.
 * Instances come only from TrackingControllerBuilder because the constructor is private.
 */
class TrackingController implements AppComponent.Tracker {
    private final ScreenAnalytics analytics;
    private final AnalyticsEvents reporter;
    private final Logger logger;
    /**
     * Built in the constructor from the same analytics and reporter, so the listener and this
     * controller report to the same instances.
     */
    private final AppComponent.Tracker.TrackerEventListener analyticsListener;
    /**
     * One formatter per controller, used only by the long form of trackArticleClosed.
     */
    private final TimeFormatter timeFormatter;

    /**
     * Any argument may be null if the builder left it unset; the failure then shows up only when a
     * method uses that collaborator.
     */
    private TrackingController(ScreenAnalytics analytics, AnalyticsEvents reporter, Logger logger) {
        this.analytics = analytics;
        this.reporter = reporter;
        this.logger = logger;
        this.analyticsListener = new AnalyticsTracker(analytics, reporter);
        this.timeFormatter = new TimeFormatter();
    }

    @Override
    public void trackArticleClosed(String type, String name, String title, long seconds, String url, int pageNo, String campaign) {
        // The duration is computed once and shared by both events, so the screen log and the
        // reporter log carry the same string.
        String duration = timeFormatter.format(seconds);
        analytics.logArticleView(type, name, title, duration, url, campaign);
        reporter.logArticleOpen(name, duration, url);
        reportProgress(type, pageNo);
    }

    // Reports the reached percentage bucket; values above 100 are not reported.
    private void reportProgress(String type, int pageNo) {
        // Example: a pageNo of -3 or 0 logs the 0 percent event, 20 logs the 25 percent event, 50
        // logs the 75 percent event and 95 logs the 100 percent event. There is no 50 percent
        // bucket, so every value from 26 to 75 lands on 75.
        if (pageNo <= 0) {
            reporter.logArticleScrolled0Percent(type);
        } else if (pageNo <= 25) {
            reporter.logArticleScrolled25Percent(type);
        } else if (pageNo <= 75) {
            reporter.logArticleScrolled75Percent(type);
        } else if (pageNo <= 90) {
            reporter.logArticleScrolled90Percent(type);
        } else if (pageNo <= 100) {
            reporter.logArticleScrolled100Percent(type);
        }
    }

    /**
     * Shared by trackShareElsewhere and trackShare. Both log this analytics event before their own
     * reporter event.
     */
    private void flushAnalytics() {
        analytics.logShareArticleClick();
    }

    @Override
    public void trackArticleClosed(String tag) {
        // This overload only notifies the Logger; no duration or scroll data is sent.
        logger.trackArticleClosed(tag);
    }

    @Override
    public void trackShareElsewhere(String type) {
        flushAnalytics();
        reporter.logArticleShareFromImage(type);
    }

    @Override
    public void trackTagClicked(String section, String category) {
        reporter.logArticleTagClicked(section, category);
    }

    @Override
    public void trackView(String url) {
        reporter.logArticleOpenDeepLink(url);
    }

    @Override
    public void reset() {
        // Only the Logger is cleared.
        logger.clear();
    }

    @Override
    public void trackArticleSourced(String link, String reason) {
        // The reason becomes the message of an ArticlePushException logged to Timber; the link
        // goes only to the reporter.
        Timber.e(new ArticlePushException(reason));
        reporter.logArticlePushInvalidUrl(link, reason);
    }

    @Override
    public void trackBannerAdLoaded() {
        reporter.logArticleBannerLoaded();
    }

    @Override
    public AppComponent.Tracker.TrackerEventListener getAnalyticsListener() {
        // Returns the same instance on every call.
        return analyticsListener;
    }

    @Override
    public void trackAuthorsShown(String type) {
        reporter.logAuthorDetailOpen(type);
    }

    @Override
    public void trackArticleOpened(String source, String type, String adTitle, String landingUrl) {
        logger.trackArticleOpened(source, type, adTitle, landingUrl);
    }

    @Override
    public void trackTeadsAdFinished() {
        reporter.logArticleTeadsAdDisplayed();
    }

    @Override
    public void trackShare(String source) {
        flushAnalytics();
        reporter.logArticleShare(source);
    }

    @Override
    public void trackTeadsAdError(String url) {
        reporter.logArticleTeadsError(url);
    }

    @Override
    public void trackMpuAdLoaded() {
        reporter.logArticleMpuLoaded();
    }

    @Override
    public void trackTeadsAdLoaded() {
        reporter.logArticleTeadsAdLoaded();
    }

    @Override
    public void trackArticleLoadFailure(String label, Throwable throwable, Integer code) {
        // A non-null code is sorted by HTTP status class. A 404 gives ArticleFetchException and
        // the 4xx event. A 503 or any higher value gives the 5xx pair. Anything below 400, such as
        // 302, gives the generic HTTP pair.
        if (code != null) {
            if (code >= 400 && code < 500) {
                Timber.e(new ArticleFetchException(throwable));
                reporter.logArticlePushError4xx(label);
            } else if (code >= 500) {
                Timber.e(new ArticleParseException(throwable));
                reporter.logArticlePushError5xx(label);
            } else {
                Timber.e(new ArticleSaveException(throwable));
                reporter.logArticlePushErrorHttp(label);
            }
        } else {
            // Without a code, only an UnknownHostException cause gets its own event; every other
            // throwable, including null, falls to the unknown-error pair.
            if (throwable instanceof UnknownHostException) {
                Timber.e(new ArticleSyncException(throwable));
                reporter.logArticlePushUnknownHost(label);
            } else {
                Timber.e(new ArticleCauseException(throwable));
                reporter.logArticlePushErrorUnknown(label);
            }
        }
    }

    @Override
    public void trackEmbeddedContent(String url) {
        reporter.logEmbeddedContentOpen(url);
    }

    @Override
    public void trackArticleNotFound(String query) {
        reporter.logArticlePushOffline(query);
    }

    @Override
    public void trackBannerAdClicked() {
        reporter.logArticleBannerClicked();
    }

    @Override
    public void trackTeadsAdFailedToLoad(int percentage) {
        reporter.logArticleTeadsFailLoading(percentage);
    }

    @Override
    public void trackAuthorFollow(String article) {
        reporter.logAuthorFollow(article);
    }

    @Override
    public void trackTeadsAdClicked() {
        reporter.logArticleTeadsAdClicked();
    }

    @Override
    public void trackWarning(String place, String source) {
        // The place goes only to the Logger and the source only to the reporter.
        logger.trackPushNotification(place);
        reporter.logArticlePushOpened(source);
    }

    @Override
    public void trackMpuAdClicked() {
        reporter.logArticleMpuClicked();
    }

    @Override
    public void trackOutboundLink(String title) {
        // Screen analytics logs the web view before the reporter logs the external link, and both
        // get the title.
        analytics.logWebViewOpened(title);
        reporter.logExternalLinkOpened(title);
    }

    @Override
    public void trackAuthorUnfollow(String name) {
        reporter.logAuthorUnfollow(name);
    }

    @Override
    public void trackMilestone(String title, int count) {
        // The count passes through unchanged as part of the gallery open event.
        reporter.logGalleryOpen(title, count);
    }

    /**
     * Each with method returns the builder for chaining, and setting a value twice keeps the last
     * one. build can be called more than once; each call creates a new controller with its own
     * AnalyticsTracker.
     */
    public static class TrackingControllerBuilder {
        private ScreenAnalytics analytics;
        private AnalyticsEvents reporter;
        private Logger logger;

        TrackingControllerBuilder withAnalytics(ScreenAnalytics analytics) {
            this.analytics = analytics;
            return this;
        }

        TrackingControllerBuilder withReporter(AnalyticsEvents reporter) {
            this.reporter = reporter;
            return this;
        }

        TrackingControllerBuilder withLogger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public TrackingController build() {
            return new TrackingController(analytics, reporter, logger);
        }
    }
}
