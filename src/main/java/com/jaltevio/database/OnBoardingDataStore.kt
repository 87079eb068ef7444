package com.jaltevio.database

import com.jaltevio.database.dbhelper.OnboardingHelper
import com.jaltevio.model.tacos.OnBoarding

/**
 * The onboarding pages; each caller gets its own copy to advance through.
 */
class OnBoardingDataStore(private val onboardingHelper: OnboardingHelper) :
    CachedDataStore<String, OnBoarding>() {

    fun getOnBoarding(): OnBoarding = OnBoarding.copy(read(KEY))

    override fun readFromDatabase(key: String): OnBoarding = onboardingHelper.getOnBoarding()

    private companion object {
        const val KEY = "onboarding"
    }
}
