package app.network.session

import androidx.navigation.NavController
import com.jaltevio.tutorial.R
import com.jaltevio.tutorial.navigation.TutorialNavigation
import com.jaltevio.tutorial.ui.TutorialFragmentDirections
import com.solrodor.news.ui.terms_policy.TermsPolicyType

/**
 * The tutorial's navigation (the app component hands it to TutorialViewModel). The NavController
 * comes with [navigate] once the tutorial screen is up; the calls before that do nothing.
 */
class SessionManager : TutorialNavigation {

    private var navController: NavController? = null

    override fun navigate(navController: NavController) {
        this.navController = navController
    }

    /**
     * Next on the last tutorial page: on to the sign-in prompt.
     */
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
