package com.solrodor.news.analytics;

/**
 * Forwards each playback callback to exactly one AnalyticsEvents log call. Nothing is filtered or
 * buffered, so every invocation logs one event.
 */
class PlaybackCallbacks implements AppComponent.PlaybackListener {

	private final AnalyticsEvents delegate;

	PlaybackCallbacks(AnalyticsEvents delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onScreenOpened() {
		delegate.logPrivacyPolicyOpened();
	}

	@Override
	public void onScreenClosed() {
		delegate.logPrivacyNotificationToggle();
	}

	@Override
	public void onPageStarted() {
		delegate.logMyPrivacyOpened();
	}

	@Override
	public void onPageEnded() {
		delegate.logContactUsOpened();
	}

	@Override
	public void onAdStarted() {
		delegate.logTermsConditionsOpened();
	}

	@Override
	public void onAdEnded() {
		delegate.logPrivacyVideoAdsClicked();
	}

	@Override
	public void onVideoStarted() {
		delegate.logPrivacyDialogAccept();
	}

	@Override
	public void onVideoEnded() {
		delegate.logPrivacyDialogManage();
	}

	@Override
	public void onPlayerClosed() {
		delegate.logPrivacyPersonalisedToggle();
	}
}
