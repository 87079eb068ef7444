/*
 * Shows a login dialog anchored to the bottom of the screen. Its title and reported origin come
 * from an EventOrigin passed in as an int argument, and it offers a sign-in button, a Google
 * button, a cancel icon and terms and privacy links. Button taps call into LoginDialogViewModel,
 * whose state stream is subscribed in onActivityCreated and routed through handleState to either
 * an error display or the registered Listener. The host must call setListener and forward the
 * Google sign-in activity result to onSsoActivityResult; without a listener, results are dropped.
 */
package com.jaltevio.sso.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.jaltevio.sharedui.ext.isActivityFinished
import com.jaltevio.sharedui.ext.setTextLinks
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.ui.ErrorPresenter
import com.jaltevio.sso.ui.LoadingDialog
import app.feature.sso.R
import app.sso.SsoModule
import app.sso.core.SsoError
import app.sso.core.UserEvent.EventOrigin
import app.sso.core.ViewModelFactory
import f.f.k.social.LoginRadiusLoginProvider
import f.f.k.social.UserInfo
import timber.log.Timber
import io.reactivex.disposables.CompositeDisposable

class LoginDialogFragment : DialogFragment() {

    private var signInButton: Button? = null
    private var googleButton: Button? = null

    /**
     * Set in onActivityCreated; the button handlers and onSsoActivityResult read it, so they must
     * not run before that callback.
     */
    private lateinit var loginDialogViewModel: LoginDialogViewModel

    /**
     * Receives results routed through handleSsoResult; while it is null, those successes and
     * failures are silently dropped.
     */
    private var listener: Listener? = null

    interface Listener {
        fun onSuccess(userInfo: SsoResult<UserInfo>, origin: EventOrigin)
        fun onError(error: SsoError)
    }

    /**
     * Holds the state subscription and is disposed in onDestroy, so the view model stream stops
     * calling handleState.
     */
    private val disposables = CompositeDisposable()
    private val navigator = SsoModule.config.termsAndPrivacyNavigator
    /**
     * Replaced from the arguments in createLoginView, then passed with each successful result and
     * with the Google sign-in result.
     */
    private var ssoEventOrigin: EventOrigin = EventOrigin.Default

    companion object {
        /**
         * Stores the origin as an int under LoginDialogTitle and shows the fragment at once
         * through the overridden show. The caller gets an instance that may already be added, or
         * not added at all if the commit threw.
         */
        fun newInstance(origin: EventOrigin, fm: FragmentManager): LoginDialogFragment {
            val loginDialogFragment = LoginDialogFragment()
            val args = Bundle()
            args.putInt(LoginDialogTitle, originToInt(origin))
            loginDialogFragment.arguments = args
            loginDialogFragment.show(fm, LoginDialogTag)
            return loginDialogFragment
        }

        // The origin travels in the fragment arguments as an int.
        private fun originFromInt(origin: Int): EventOrigin {
            // Inverse of originToInt; any value outside -1..5 throws, so the argument must come
            // from originToInt.
            return when (origin) {
                -1 -> EventOrigin.Default
                0 -> EventOrigin.Bookmarks
                1 -> EventOrigin.Notifications
                2 -> EventOrigin.Comments
                3 -> EventOrigin.Topics
                4 -> EventOrigin.Authors
                5 -> EventOrigin.MyAccount
                else -> throw IllegalArgumentException("unknown origin: $origin")
            }
        }

        /**
         * Example: Comments maps to 2 and back to Comments. Any origin outside the listed seven
         * maps to -1, so it is read back as Default and gets the my-account title.
         */
        private fun originToInt(origin: EventOrigin): Int {
            return when (origin) {
                EventOrigin.Default -> -1
                EventOrigin.Bookmarks -> 0
                EventOrigin.Notifications -> 1
                EventOrigin.Comments -> 2
                EventOrigin.Topics -> 3
                EventOrigin.Authors -> 4
                EventOrigin.MyAccount -> 5
                // Origins without a title of their own open the dialog as Default.
                else -> -1
            }
        }
    }

    /**
     * Takes the int from originToInt, not a resource id. Both -1 (Default) and 5 (MyAccount) get
     * the my-account title, and anything outside -1..5 throws.
     */
    private fun getDialogTitle(titleRes: Int): String {
        return when (titleRes) {
            0 -> getString(R.string.login_dialog_title_bookmarks)
            1 -> getString(R.string.login_dialog_title_notifications)
            2 -> getString(R.string.login_dialog_title_comments)
            3 -> getString(R.string.login_dialog_title_topics)
            4 -> getString(R.string.login_dialog_title_authors)
            -1, 5 -> getString(R.string.login_dialog_title_my_account)
            else -> throw IllegalArgumentException("unknown title type $titleRes")
        }
    }

    private fun hideProgress() = LoadingDialog.dismiss()

    /**
     * A failed result must carry a non-null ssoError, because the !! throws otherwise; each
     * success is tagged with the current ssoEventOrigin.
     */
    private fun handleSsoResult(ssoResult: SsoResult<UserInfo>) {
        listener?.run {
            if (ssoResult.isSuccess)
                onSuccess(ssoResult, ssoEventOrigin)
            else
                onError(ssoResult.ssoError!!)
        }
    }

    private fun openGoogleSsoLogin() {
        // The lambda is passed unevaluated, so the LoginRadius provider is created only after the
        // view model has resolved the Google social provider.
        loginDialogViewModel.loginWithProvider { LoginRadiusLoginProvider.createLoginProvider(requireActivity()) }
    }

    private fun openRegistration() {
        // Registers the view model's refresh callback before dismissing. The dialog closes at
        // once, and any later user-info result is emitted as a Success state.
        loginDialogViewModel.refreshUserInfo()
        dismissAllowingStateLoss()
    }

    private fun handleState(state: LoginDialogViewModel.State) {
        // When isActivityFinished() reports true, the state is ignored entirely, so the loading
        // dialog is not dismissed here either.
        if (activity.isActivityFinished()) return

        // LoadingDialog is dismissed in both branches before the result is shown or passed on.
        when (state) {
            is LoginDialogViewModel.State.Error -> {
                hideProgress()
                showError(state.error)
            }
            is LoginDialogViewModel.State.Success -> {
                hideProgress()
                handleSsoResult(state.userInfo)
            }
        }
    }

    private fun setTitle(loginView: View, title: String) {
        loginView.findViewById<AppCompatTextView>(R.id.login_dialog_title).text = title
    }

    private fun bindSignInButtons(loginView: View) {
        loginView.findViewById<MaterialButton>(R.id.login_dialog_signin_button).apply {
            setOnClickListener { openRegistration() }
            signInButton = this
        }

        loginView.findViewById<MaterialButton>(R.id.login_dialog_google_button).apply {
            setOnClickListener { openGoogleSsoLogin() }
            googleButton = this
        }
    }

    private fun bindCancelButton(loginView: View) {
        loginView.findViewById<AppCompatImageView>(R.id.login_dialog_cancel_button).setOnClickListener { dismiss() }
    }

    private fun applyWindowLayout() {
        dialog?.window?.let { window ->
            window.setGravity(Gravity.BOTTOM)
            // A min-width dimension of 0 falls back to MATCH_PARENT. For example, 0 gives a
            // full-width card and 360 px gives a 360 px wide card; both wrap their content in
            // height.
            val cardMinWidth = resources.getDimensionPixelSize(R.dimen.login_dialog_min_width).let { if (it == 0) ViewGroup.LayoutParams.MATCH_PARENT else it }
            window.setLayout(cardMinWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun createLoginView(inflater: LayoutInflater, container: ViewGroup?): View {
        val loginView = inflater.inflate(R.layout.login_dialog, container, false)

        // The same int sets both the origin and the title, e.g. 3 gives EventOrigin.Topics and the
        // topics title. requireArguments throws if there are no arguments, which newInstance
        // always supplies.
        val origin = requireArguments().getInt(LoginDialogTitle)
        ssoEventOrigin = originFromInt(origin)

        setTitle(loginView, getDialogTitle(origin))

        val tv = loginView.findViewById<TextView>(R.id.tvRegisterTerms)
        val termsText = loginView.resources.getString(R.string.legal_highlight_terms)
        val privacyText = loginView.resources.getString(R.string.legal_highlight_privacy)
        tv.setLinkTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        // Each highlighted substring becomes a link: the terms text calls navigator.attach and the
        // privacy text calls navigator.detach, each with the current context.
        tv.setTextLinks(
                termsText to { navigator.attach(requireContext()) },
                privacyText to { navigator.detach(requireContext()) }
        )

        bindCancelButton(loginView)
        bindSignInButtons(loginView)
        return loginView
    }

    private fun showError(error: SsoError) {
        // requireView and requireActivity throw if the view or host is gone; handleState checks
        // for a finished activity before reaching this.
        val view = requireView()
        val activity = requireActivity()
        ErrorPresenter.showError(error, view, activity)
    }

    fun onSsoActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The dialog is dismissed for every result, including results that are not passed on
        // below.
        dismissAllowingStateLoss()

        // Only request code 200 with result code 2 reaches the view model; any other result just
        // closes the dialog.
        if (requestCode == 200 && resultCode == 2) {
            loginDialogViewModel.onGoogleSignInResult(data, ssoEventOrigin) {
                LoginRadiusLoginProvider.createLoginProvider(requireActivity())
            }
        }
    }

    fun setListener(l: Listener) {
        listener = l
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view model is scoped to this fragment through ViewModelProvider(this), with its
        // factory looked up from the context.
        loginDialogViewModel = ViewModelProvider(this, ViewModelFactory.getInstance(requireContext())).get(LoginDialogViewModel::class.java)
        // The stream does not replay, so the fragment sees only states emitted after this
        // subscription.
        disposables.add(loginDialogViewModel.state.subscribe { handleState(it) })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Requested before the view is returned, since a window feature must be requested before
        // content is set.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return createLoginView(inflater, container)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onStart() {
        super.onStart()

        // Runs after super.onStart, which shows the dialog, so the gravity, size and animation
        // apply to the visible window.
        applyWindowLayout()
        dialog?.window?.setWindowAnimations(R.style.LoginDialogWindowAnimations)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Adds the fragment with a plain commit. If that throws IllegalStateException, e.g.
            // after the host saved its state, the exception is only logged and the dialog is not
            // shown.
            manager.beginTransaction().add(this, tag).commit()
        } catch (ex: IllegalStateException) {
            Timber.d("Ignore... better loose the dialog then crash the app")
        }
    }
}

private const val LoginDialogTag = "LoginDialogFragment"
/**
 * Argument key for the origin int, which also selects the dialog title.
 */
private const val LoginDialogTitle = "LoginDialogTitle"
