package app.network.session

import androidx.navigation.NavController
import com.jaltevio.corkbeo.R
import com.jaltevio.tutorial.navigation.TutorialNavigation
import com.jaltevio.tutorial.ui.TutorialFragmentDirections
import com.solrodor.news.ui.terms_policy.TermsPolicyType

/**
 * Leads the tutorial: the tutorial screen hands over its NavController, and the pages' buttons
 * move on from there (the registration page, terms, privacy, sign-in or Google sign-up).
 */
class SessionManager : TutorialNavigation {
    private var navController: NavController? = null

    override fun navigate(navController: NavController) {
        this.navController = navController
    }

    override fun skipRegistration() {
        navController?.navigate(R.id.registerFragment)
    }

    override fun openTerms() {
        navController?.navigate(TutorialFragmentDirections.toTermsAndConditions(TermsPolicyType.TERMS_AND_CONDITIONS.ordinal))
    }

    override fun openPrivacy() {
        navController?.navigate(TutorialFragmentDirections.toPrivacyPolicy(TermsPolicyType.PRIVACY_POLICY.ordinal))
    }

    override fun onGoogleRegister() {
        navController?.navigate(TutorialFragmentDirections.toLoginOrRegister(true))
    }

    override fun onSignIn() {
        navController?.navigate(TutorialFragmentDirections.toLoginOrRegister(false))
    }
}
