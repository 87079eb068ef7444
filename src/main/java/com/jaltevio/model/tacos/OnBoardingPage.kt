/*
 * Holds the topic group key and the settings title for one onboarding page.
 */
package com.jaltevio.model.tacos

data class OnBoardingPage(val topicGroupKey: String?, val settingsTitle: String?)
