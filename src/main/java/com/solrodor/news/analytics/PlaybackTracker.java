/*
 * Implements the EventSink ad callbacks by forwarding each one to a single bookmark event on
 * AnalyticsEvents, with the arguments unchanged and in the same order. Only trackAdProgress also
 * touches the Logger, and only after the reporter call. Apart from the two collaborators set by
 * the package-private constructor no state is kept, so the calls can arrive in any order.
 */
package com.solrodor.news.analytics;

public class PlaybackTracker implements AppComponent.EventSink {

    private final AnalyticsEvents reporter;
    private final Logger logger;

    PlaybackTracker(AnalyticsEvents reporter, Logger logger) {
        this.reporter = reporter;
        this.logger = logger;
    }

    @Override
    public void trackAdSlot(String slotId, String campaignId) {
        reporter.logBookmarksTagClicked(slotId, campaignId);
    }

    @Override
    public void trackAdError(String title, String errorMessage) {
        reporter.logBookmarksTagByMistake(title, errorMessage);
    }

    @Override
    public void trackAdClick(String clickThrough, String adId) {
        reporter.logBookmarkRemovedFromTopic(clickThrough, adId);
    }

    @Override
    public void trackAdComplete() {
        // No ad data is passed on; the reporter event takes no arguments.
        reporter.logBookmarksOpenedBottomNav();
    }

    @Override
    public void trackAdSkip(String adCaption) {
        reporter.logBookmarksTeaserClick(adCaption);
    }

    @Override
    public void trackAdPause(String adTitle) {
        reporter.logBookmarkRemovedFromList(adTitle);
    }

    @Override
    public void trackAdMeta(String name, String pluginCount) {
        reporter.logBookmarkAddedFromTopic(name, pluginCount);
    }

    @Override
    public void trackAdProgress(int percent) {
        // The percent reaches the reporter as given, with no clamping to the range 0 to 100.
        reporter.logBookmarksOpened(percent);
        // The Chartbeat bookmarks view is recorded only here, after the event has been handed to
        // the reporter.
        logger.trackBookmarksOpened();
    }

    @Override
    public void trackAdStart(String id) {
        reporter.logBookmarkAddedFromArticle(id);
    }

    @Override
    public void trackAdLoad(String description) {
        reporter.logBookmarkUndoOnList(description);
    }

    @Override
    public void trackAdView(String adViewers) {
        reporter.logBookmarkRemovedFromArticle(adViewers);
    }
}
