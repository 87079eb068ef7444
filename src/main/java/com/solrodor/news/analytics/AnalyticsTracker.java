/*
 * Forwards player callbacks from the Tracker listener interface to a ScreenAnalytics and an
 * AnalyticsEvents instance, and keeps no state beyond those two. Most callbacks reach both with
 * the same VideoInfo, in an order that differs from method to method. trackCount, trackSeek and
 * trackStop reach only ScreenAnalytics. configureAnalytics does not log anything; it writes
 * account, source and destination onto a player Analytics object passed in.
 */
package com.solrodor.news.analytics;

import com.brightcove.player.analytics.Analytics;

class AnalyticsTracker implements AppComponent.Tracker.TrackerEventListener {

    private ScreenAnalytics analytics;
    private final AnalyticsEvents reporter;

    AnalyticsTracker(ScreenAnalytics analytics, AnalyticsEvents reporter) {
        this.analytics = analytics;
        this.reporter = reporter;
    }

    @Override
    public void trackCount(VideoInfo event, int percentage) {
        // The percentage is passed on as given, with no range check.
        analytics.logVideoPercentWatched(event, percentage);
    }

    @Override
    public void trackEvent(VideoInfo event) {
        reporter.logVideoAdError(event);
        analytics.logVideoAdError(event);
    }

    @Override
    public void configureAnalytics(Analytics analytics, String accountId, String playerId) {
        // Here analytics is the parameter, not the field, so the ScreenAnalytics field is not
        // touched. Source and destination get the same value, the fixed prefix joined to playerId,
        // and accountId is passed through unchanged.
        String source = "bcsdk" + "://" + playerId;
        String destination = "bcsdk" + "://" + playerId;

        analytics.setAccount(accountId);
        analytics.setSource(source);
        analytics.setDestination(destination);
    }

    @Override
    public void trackStart(VideoInfo event) {
        analytics.logVideoStart(event);
        reporter.logVideoStart(event);
    }

    @Override
    public void trackWithLabel(VideoInfo event, String target) {
        analytics.logVideoError(event, target);
        reporter.logVideoError(event, target);
    }

    @Override
    public void trackEnd(VideoInfo event) {
        reporter.logVideoAdRequest(event);
        analytics.logVideoAdRequest(event);
    }

    @Override
    public void trackAd(VideoInfo event) {
        reporter.logVideoAdCompleted(event);
        analytics.logVideoAdCompleted(event);
    }

    @Override
    public void trackPlay(VideoInfo event) {
        reporter.logVideoAdStart(event);
        analytics.logVideoAdStart(event);
    }

    @Override
    public void trackPause(VideoInfo event) {
        // Both collaborators get a casting event, under a different method name on each.
        analytics.logVideoCasting(event);
        reporter.logVideoCast(event);
    }

    @Override
    public void trackSeek(VideoInfo event) {
        analytics.logVideoInitiated(event);
    }

    @Override
    public void trackResume(VideoInfo event) {
        reporter.logVideoCompleted(event);
        analytics.logVideoCompleted(event);
    }

    @Override
    public void trackStop(VideoInfo event) {
        analytics.logVideoLoad(event);
    }
}
