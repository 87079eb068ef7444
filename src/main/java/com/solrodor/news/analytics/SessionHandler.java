/*
 * Reports session-level menu events through ScreenAnalytics and AnalyticsEvents. The constructor
 * is private, so instances come from SessionHandlerBuilder. The builder passes along whatever was
 * set on it, and null for anything left unset.
 */
package com.solrodor.news.analytics;

class SessionHandler implements AppComponent.SessionControls {
    private ScreenAnalytics analytics;
    private final AnalyticsEvents reporter;

    private SessionHandler(ScreenAnalytics analytics, AnalyticsEvents reporter) {
        this.analytics = analytics;
        this.reporter = reporter;
    }

    @Override
    public void initialize() {
        // Two screen events are logged before the reporter records the menu opening.
        analytics.logInitialLoadMenu();
        analytics.logChannelLandingPage();
        reporter.logMainMenuOpen();
    }

    @Override
    public void logMessage(String taboola) {
        reporter.logMainMenuOpenDeepLink(taboola);
    }

    /**
     * Idle periods are ignored; nothing is logged.
     */
    @Override
    public void onIdle() {

    }

    public static class SessionHandlerBuilder {
        private ScreenAnalytics analytics;
        private AnalyticsEvents reporter;

        public SessionHandlerBuilder withAnalytics(ScreenAnalytics analytics) {
            this.analytics = analytics;
            return this;
        }

        public SessionHandlerBuilder withReporter(AnalyticsEvents reporter) {
            this.reporter = reporter;
            return this;
        }

        public SessionHandler build() {
            return new SessionHandler(analytics, reporter);
        }
    }

}
