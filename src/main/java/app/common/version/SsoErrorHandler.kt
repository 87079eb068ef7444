package app.common.version

/**
 * The account tab's analytics: one event per row or action the user takes there.
 */
interface SsoErrorHandler {
    fun trackNotificationsToggled()
    fun trackAccountDetails()
    fun trackHelpOpened()
    fun trackDeleteAccount()
    fun trackSignOut()
    fun trackPasswordChange()
    fun trackContactUs()
    fun trackFeedback()
    fun trackAboutOpened()
    fun trackLicenses()
    fun trackDevTools()
    fun trackTapVersion()
}
