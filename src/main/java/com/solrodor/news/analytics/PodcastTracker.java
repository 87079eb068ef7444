package com.solrodor.news.analytics;

/**
 * Each player control maps to exactly one reporter call, and no state is kept. The values from
 * setMuted and seekTo pass through unchanged.
 */
public class PodcastTracker implements AppComponent.PlayerControls {

    private final AnalyticsEvents reporter;

    public PodcastTracker(AnalyticsEvents reporter) {
        this.reporter = reporter;
    }

    @Override
    public void play() {
        reporter.logPodcastsPlayerOpen();
    }

    @Override
    public void pause() {
        reporter.logPodcastsCompleted();
    }

    @Override
    public void setMuted(boolean muted) {
        reporter.logPodcastsStarted(muted);
    }

    @Override
    public void skipForward() {
        reporter.logPodcastsSeek();
    }

    @Override
    public void seekTo(int progress) {
        reporter.logPodcastsPaused(progress);
    }

    @Override
    public void restart() {
        reporter.logPodcastsSkipNext();
    }

    @Override
    public void release() {
        reporter.logPodcastsSkipPrevious();
    }


}
