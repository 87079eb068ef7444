/*
 * Forwards each privacy, contact-us and terms callback to the matching log method of one
 * AnalyticsEvents instance, one call per callback, with no state of its own.
 */
package com.solrodor.news.analytics;

class PlaybackCallbacks implements AppComponent.PlaybackListener {

	/**
	 * Set once in the constructor. AppComponentImpl.wireComponents passes the shared
	 * AnalyticsEvents built during initialize.
	 */
	private final AnalyticsEvents delegate;

	PlaybackCallbacks(AnalyticsEvents delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onPrivacyPolicyOpened() {
		delegate.logPrivacyPolicyOpened();
	}

	@Override
	public void onPrivacyNotificationToggled() {
		delegate.logPrivacyNotificationToggle();
	}

	@Override
	public void onMyPrivacyOpened() {
		delegate.logMyPrivacyOpened();
	}

	@Override
	public void onContactUsOpened() {
		delegate.logContactUsOpened();
	}

	@Override
	public void onTermsConditionsOpened() {
		delegate.logTermsConditionsOpened();
	}

	@Override
	public void onPrivacyVideoAdsClicked() {
		delegate.logPrivacyVideoAdsClicked();
	}

	@Override
	public void onPrivacyDialogAccept() {
		delegate.logPrivacyDialogAccept();
	}

	@Override
	public void onPrivacyDialogManage() {
		delegate.logPrivacyDialogManage();
	}

	@Override
	public void onPrivacyPersonalisedToggled() {
		delegate.logPrivacyPersonalisedToggle();
	}
}
