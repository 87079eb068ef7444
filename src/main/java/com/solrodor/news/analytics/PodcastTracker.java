package com.solrodor.news.analytics;

/**
 * Each player control maps to exactly one reporter call, and no state is kept. The values from
 * onStarted and onPaused pass through unchanged.
 */
public class PodcastTracker implements AppComponent.PlayerControls {

    private final AnalyticsEvents reporter;

    public PodcastTracker(AnalyticsEvents reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onPlayerOpened() {
        reporter.logPodcastsPlayerOpen();
    }

    @Override
    public void onCompleted() {
        reporter.logPodcastsCompleted();
    }

    @Override
    public void onStarted(boolean autoplay) {
        reporter.logPodcastsStarted(autoplay);
    }

    @Override
    public void onSeek() {
        reporter.logPodcastsSeek();
    }

    @Override
    public void onPaused(int progress) {
        reporter.logPodcastsPaused(progress);
    }

    @Override
    public void onSkipNext() {
        reporter.logPodcastsSkipNext();
    }

    @Override
    public void onSkipPrevious() {
        reporter.logPodcastsSkipPrevious();
    }


}
