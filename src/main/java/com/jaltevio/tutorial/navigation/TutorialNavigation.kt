package com.jaltevio.tutorial.navigation

import androidx.navigation.NavController

/**
 * Where the tutorial's buttons lead. [navigate] hands over the tutorial's NavController; the other
 * calls move on from the page shown.
 */
interface TutorialNavigation {
    fun navigate(navController: NavController)
    fun skipRegistration()
    fun openTerms()
    fun openPrivacy()
    fun onGoogleRegister()
    fun onSignIn()
}
