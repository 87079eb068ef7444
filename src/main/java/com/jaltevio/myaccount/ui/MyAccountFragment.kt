/*
 * Shows the account screen, filling one container with a logged-in, not-verified or logged-out
 * view chosen from the user info stream the view model emits. The settings, app info and footer
 * rows each navigate through the injected navigation and then report the click to the view model.
 * The notifications switch is set from the view model and writes each change back to it, and the
 * dev mode stream shows or hides the extras layout. Subscriptions and cached state views live only
 * as long as the view hierarchy and are released in onDestroyView, while the host activity is held
 * from attach to detach.
 */
package com.jaltevio.myaccount.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import f.f.k.social.UserInfo
import app.version.MyAccountNavigation
import com.jaltevio.myaccount.R
import com.jaltevio.myaccount.databinding.FragmentMyAccountBinding
import com.bumptech.glide.Glide
import com.jaltevio.shared.util.Maybe2
import com.jaltevio.shared.util.SchedulerProvider
import com.jaltevio.sharedui.ext.viewBinding
import com.jaltevio.sso.profile.MyProfileAccountsView
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class MyAccountFragment :
        BaseHiltFragment(R.layout.fragment_my_account) {

    private val viewModel: MyAccountViewModel by viewModels()

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    @Inject
    lateinit var navigation: MyAccountNavigation

    private val binding by viewBinding(FragmentMyAccountBinding::bind)
    /**
     * Emptied with clear rather than dispose in onDestroyView, so it can take new subscriptions
     * when onViewCreated runs again for a new view.
     */
    private val disposables = CompositeDisposable()
    /**
     * Set only between onAttach and onDetach, so every call goes through a safe call and is
     * skipped while detached.
     */
    private var host: MyAccountHost? = null

    /**
     * Each state view is inflated on first use and then reused while the view lives.
     */
    private var notLoggedInView: View? = null
    private var notVerifiedView: View? = null
    private var loggedInView: View? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a context that does not implement MyAccountHost fails at once with an
        // exception.
        host = context as? MyAccountHost
                ?: throw IllegalStateException("$context must implement ParentActivity")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        // The cached state views belong to the destroyed hierarchy and are inflated again later.
        notLoggedInView = null
        notVerifiedView = null
        loggedInView = null
        // The host is told the logged-out state here as well, so it is not left in the logged-in
        // state once the view is gone.
        host?.onLoggedOutShown()
    }

    override fun onDetach() {
        super.onDetach()
        host = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The switch gets its stored value before bindClickListeners adds the checked-change
        // listener, so this first assignment does not call setNotificationsEnabled.
        refreshViews()
        bindClickListeners()

        // Subscribing on the io scheduler and observing on the ui scheduler means handleSsoResult
        // and applySwitchState change views only on the main thread.
        disposables.add(
            viewModel.observeUserInfo()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe { handleSsoResult(it) },
        )
        disposables.add(
            viewModel.observeNotificationsEnabled()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe { applySwitchState(it) },
        )
        disposables.add(
            viewModel.observeDevMode()
                .subscribe { applyDevMode(it) },
        )
    }

    private fun bindClickListeners() {
        binding.accountSettings.feedbackButton.setOnClickListener {
            navigation.navigateToFeedback()
            viewModel.onFeedbackClicked()
        }

        binding.accountSettings.addressRow.setOnClickListener {
            navigation.navigateToAbout()
            viewModel.onAboutClicked()
        }

        // Tapping the row toggles the switch, and the listener below then passes the new state to
        // the view model.
        binding.accountSettings.toggleRow.setOnClickListener { binding.accountSettings.notificationsSwitch.toggle() }
        binding.accountSettings.notificationsSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setNotificationsEnabled(isChecked)
        }

        binding.accountSettings.deleteAccountRow.setOnClickListener {
            navigation.navigateToDeleteAccount()
            viewModel.onDeleteAccountClicked()
        }

        binding.appInfo.devToolsRow.setOnClickListener {
            navigation.navigateToDevTools()
            viewModel.onDevToolsClicked()
        }

        binding.appInfo.versionRow.setOnClickListener {
            navigation.navigateToVersion()
            viewModel.onVersionTapped()
        }

        binding.appInfo.licensesRow.setOnClickListener {
            navigation.navigateToLicenses()
            viewModel.onLicensesClicked()
        }

        binding.appInfo.helpRow.setOnClickListener {
            navigation.navigateToHelp()
            viewModel.onHelpClicked()
        }

        binding.appInfo.devModeRow.setOnClickListener { viewModel.registerDevModeTap() }

        binding.footer.signOutButton.setOnClickListener {
            navigation.navigateToSignOut()
            viewModel.onSignOutClicked()
        }
    }

    private fun refreshViews() {
        binding.accountSettings.notificationsSwitch.isChecked = viewModel.areNotificationsEnabled()
        binding.appInfo.appBuildText.text = viewModel.getAppBuildNumber()
        binding.footer.appVersionText.text = viewModel.getAppVersion()
    }

    private fun showLoggedInView(ssoResult: UserInfo) {
        host?.onLoggedInShown()

        binding.accountSettings.feedbackButton.visibility = View.VISIBLE

        // Inflated with the container as parent only for its layout params, with attachToRoot
        // false, because it is added by hand further down.
        if (loggedInView == null) {
            loggedInView = layoutInflater.inflate(
                R.layout.myaccount_sso_logged,
                binding.accountContainer,
                false,
            )
        }

        val currentView = loggedInView!!
        currentView.findViewById<TextView>(R.id.tvSsoUser).text = ssoResult.fullName
        currentView.findViewById<TextView>(R.id.tvSsoEmail).text = ssoResult.email
        currentView.findViewById<MyProfileAccountsView>(R.id.llAccountsView)
            .setAccounts(ssoResult.providers)

        val imageView = currentView.findViewById<ImageView>(R.id.ivSsoAvatar)
        // An empty imageUrl skips the Glide load and sets the default avatar directly; a non-empty
        // one shows that avatar as a placeholder until the circle-cropped image arrives.
        if (ssoResult.imageUrl.isNotEmpty()) {
            Glide.with(currentView.context)
                .load(ssoResult.imageUrl)
                .placeholder(R.drawable.ic_myaccount_default_avatar)
                .circleCrop()
                .into(imageView)
        } else {
            imageView.setImageResource(R.drawable.ic_myaccount_default_avatar)
        }

        // Removing all children first detaches a cached view that is already in the container,
        // since adding a view that still has a parent throws, and it keeps exactly one state view
        // shown.
        binding.accountContainer.removeAllViews()
        binding.accountContainer.addView(loggedInView)
    }

    private fun showLoggedOutView() {
        host?.onLoggedOutShown()

        binding.accountSettings.feedbackButton.visibility = View.GONE

        if (notLoggedInView == null) {
            notLoggedInView = layoutInflater.inflate(
                R.layout.myaccount_sso_not_logged,
                binding.accountContainer,
                false,
            )
        }

        // The click listener is set again on each call, replacing the one set before.
        notLoggedInView!!.findViewById<View>(R.id.btnLoginOrRegister).setOnClickListener {
            navigation.navigateToLogin()
            viewModel.onPasswordChangeClicked()
        }

        binding.accountContainer.removeAllViews()
        binding.accountContainer.addView(notLoggedInView)
    }

    private fun showNotVerifiedView(ssoResult: UserInfo) {
        host?.onLoggedOutShown()

        binding.accountSettings.feedbackButton.visibility = View.GONE

        if (notVerifiedView == null) {
            notVerifiedView = layoutInflater.inflate(
                R.layout.myaccount_sso_not_verified,
                binding.accountContainer,
                false,
            )
        }

        // Rebinding on every call makes the button use the email from the latest user info, not
        // the one captured when the view was first inflated.
        notVerifiedView!!.findViewById<View>(R.id.btnSsoMoreInfo).setOnClickListener {
            navigation.navigateToVerifyEmail(ssoResult.email)
            viewModel.onContactUsClicked()
        }

        notVerifiedView!!.findViewById<View>(R.id.btnAlreadyVerified).setOnClickListener {
            navigation.navigateToAccountDetails()
            viewModel.onAccountDetailsClicked()
        }

        binding.accountContainer.removeAllViews()
        binding.accountContainer.addView(notVerifiedView)
    }

    /**
     * An absent result shows the logged-out view; a present one shows the logged-in view when
     * isVerified is true and the not-verified view otherwise, so an unverified user also reports
     * logged-out to the host.
     */
    private fun handleSsoResult(result: Maybe2<UserInfo>) {
        if (result.isPresent) {
            val userInfo = result.get()
            if (userInfo.isVerified) {
                showLoggedInView(userInfo)
            } else {
                showNotVerifiedView(userInfo)
            }
        } else {
            showLoggedOutView()
        }
    }

    private fun applySwitchState(enabled: Boolean) {
        // The checked-change listener is already bound here, so a value that differs from the
        // current state is also passed on to setNotificationsEnabled.
        binding.accountSettings.notificationsSwitch.isChecked = enabled
    }

    private fun applyDevMode(enabled: Boolean) {
        // GONE rather than INVISIBLE, so the hidden extras take up no space in the layout.
        binding.extrasLayout.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Makes the factory callable as a static method from Java callers.
         */
        @JvmStatic
        fun newInstance(): Fragment = MyAccountFragment()
    }

    // Implemented by the hosting activity, which is told when the logged-in account view is shown or hidden.
    interface MyAccountHost {
        fun onLoggedInShown()
        fun onLoggedOutShown()
    }
}
