/*
 * Stores an AnalyticsEvents and a ScreenAnalytics given to its package-private constructor and
 * declares no methods of its own.
 */
package com.solrodor.news.analytics;

class ConfigHolder implements AppComponent.Marker {

    private final AnalyticsEvents reporter;
    private final ScreenAnalytics analytics;

    ConfigHolder(AnalyticsEvents reporter, ScreenAnalytics analytics) {
        this.reporter = reporter;
        this.analytics = analytics;
    }
}
