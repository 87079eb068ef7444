/*
 * Reports app startup by logging the splash screen as opened on the given ScreenAnalytics.
 */
package com.solrodor.news.analytics;

class StartupCallbacks implements AppComponent.StartupListener {

	private ScreenAnalytics delegate;

	StartupCallbacks(ScreenAnalytics delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onStartup() {
		delegate.logSplashScreenOpened();
	}
}
