/*
 * Carries out the account screen's navigation requests by starting activities, calling the privacy
 * navigator, showing the theme picker or delegating to the SsoAccount. It keeps no state beyond
 * its four constructor values. The context both resolves strings and starts activities, and
 * navigateToLogin additionally requires it to be an AppCompatActivity.
 */
package com.solrodor.news.di

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.version.MyAccountNavigation
import app.sso.SsoAccount
import app.sso.core.UserEvent
import f.f.k.social.UserInfo
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.privacy.PrivacyNavigation
import com.solrodor.news.theme.picker.ThemePicker
import com.solrodor.news.ui.dev_options.DeveloperOptionsActivity
import com.solrodor.news.utils.EmailHelper
import com.jaltevio.corkbeo.BuildConfig
import com.jaltevio.corkbeo.R
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.data.api.callback.UserInfoCallback
import com.jaltevio.sso.profile.ProfileActivity

class MyAccountNavigationImpl(
    private val context: Context,
    private val ssoAccount: SsoAccount,
    private val analyticsModule: AppComponent,
    private val privacyNavigation: PrivacyNavigation
) : MyAccountNavigation {
    /** Sends feedback by email to the app's feedback address. */
    override fun navigateToFeedback() = EmailHelper.sendEmail(context,
        context.getString(R.string.email_subject_feedback, context.getString(R.string.app_name)), "")

    override fun navigateToDevTools() =
        context.startActivity(Intent(context, DeveloperOptionsActivity::class.java))

    override fun navigateToAbout() = privacyNavigation.openContactUs(context)

    override fun navigateToLicenses() = privacyNavigation.openTerms(context)

    /**
     * The picker receives the same AppComponent that was given to this class.
     */
    override fun navigateToVersion() = ThemePicker.showThemePicker(context, analyticsModule)

    /** The profile, where the account is managed and its Email us button asks support about it. */
    override fun navigateToDeleteAccount() = ProfileActivity.start(context)

    override fun navigateToHelp() = privacyNavigation.openContactUs(context)

    override fun navigateToLogin() {
        // The cast throws ClassCastException unless the context is an AppCompatActivity, whose
        // support fragment manager then hosts the dialog.
        val fragmentManager = (context as AppCompatActivity).getSupportFragmentManager()
        // The dialog is always reported with the Deeplink origin, whichever screen calls this.
        ssoAccount.showSsoDialog(UserEvent.EventOrigin.Deeplink, fragmentManager)
    }

    override fun navigateToVerifyEmail(email: String) {
        // This only asks the account to resend the email and opens no screen.
        ssoAccount.resendVerificationEmail(email)
    }

    /**
     * Nothing is shown here; the account simply receives a login callback that ignores its result.
     */
    override fun navigateToAccountDetails() = setEmptyLoginCallback()

    private fun setEmptyLoginCallback() {
        // A new EmptyCallback is created on each call.
        ssoAccount.setLoginCallback(EmptyCallback())
    }

    /**
     * Signs the user out through the account's own clearing: the stored user, then the session.
     */
    override fun navigateToSignOut() = ssoAccount.clearUsersData2(context)

    /**
     * This is not a MyAccountNavigation override. It shares a plain-text message built by
     * formatting the application ID into share_app_text.
     */
    fun shareApp() {
        val text = context.getString(R.string.share_app_text, BuildConfig.APPLICATION_ID);
        val intent = Intent()
        intent.action = Intent.ACTION_SEND;
        intent.putExtra(Intent.EXTRA_TEXT, text)
        intent.type = "text/plain"
        context.startActivity(intent)
    }

    /**
     * The user info result is received and discarded, so no login outcome is acted on.
     */
    private class EmptyCallback : UserInfoCallback {
        override fun onResult(userInfo: SsoResult<UserInfo>) = Unit
    }
}
