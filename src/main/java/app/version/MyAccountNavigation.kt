package app.version

/**
 * Where the account tab's rows and buttons lead; the app supplies the screens.
 */
interface MyAccountNavigation {
    fun navigateToFeedback()
    fun navigateToAbout()
    fun navigateToDeleteAccount()
    fun navigateToDevTools()
    fun navigateToVersion()
    fun navigateToLicenses()
    fun navigateToHelp()
    fun navigateToSignOut()
    fun navigateToLogin()
    fun navigateToVerifyEmail(email: String)
    fun navigateToAccountDetails()
}
