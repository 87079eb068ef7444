/*
 * Sits between the tutorial fragments and their collaborators. Each method forwards straight to
 * TutorialNavigation or UserInfoStore and keeps no state of its own.
 */
package com.jaltevio.tutorial.ui

import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import com.jaltevio.sso.data.api.session.UserInfoStore
import com.jaltevio.tutorial.navigation.TutorialNavigation

class TutorialViewModel(
    private val tutorialNavigation: TutorialNavigation,
    private val profileStorage: UserInfoStore
) : ViewModel() {
    /**
     * The NavController is passed in on each call and is not stored.
     */
    fun navigate(navController: NavController) {
        tutorialNavigation.navigate(navController)
    }

    /**
     * Asks the store again on every call; nothing is cached.
     */
    fun isSignedIn(): Boolean {
        return profileStorage.isLoggedIn()
    }

    fun skipRegistration() {
        tutorialNavigation.skipRegistration()
    }

    fun openTerms() {
        tutorialNavigation.openTerms()
    }

    fun openPrivacy() {
        tutorialNavigation.openPrivacy()
    }

    fun onGoogleRegister() {
        tutorialNavigation.onGoogleRegister()
    }

    fun onSignIn() {
        tutorialNavigation.onSignIn()
    }
}
