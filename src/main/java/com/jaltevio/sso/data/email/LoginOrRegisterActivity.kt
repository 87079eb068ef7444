/*
 * Offers a choice between email login, email registration and social sign-in, and acts as the view
 * that LoginOrRegisterPresenter drives through callbacks such as addSocialNetwork, showLoading,
 * showError and showUserInfo. onCreate inflates the layout, sets the note text, binds listeners
 * and tints the toolbar before it creates the presenter. Social buttons are inflated per network
 * and tagged with their SocialNetwork, so one shared listener can pass the network to the
 * presenter. A visible loading dialog is dismissed on save and shown again on restore through a
 * bundle flag. Activity results, back presses and destruction are forwarded to the presenter.
 */
package com.jaltevio.sso.data.email

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.button.MaterialButton
import com.jaltevio.sso.R
import app.sso.ServiceLocator
import app.sso.SsoAccount
import app.sso.SsoModule
import app.sso.analytics.SsoAnalytics
import app.sso.core.SsoError
import app.sso.core.ToolbarTinter
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.data.email.LoginOrRegisterPresenter.LoginOrRegisterView
import f.f.k.social.LoginRadiusLoginProvider
import f.f.k.social.SocialNetwork
import f.f.k.social.UserInfo
import com.jaltevio.sso.ui.ErrorPresenter
import com.jaltevio.sso.ui.LoadingDialog
import io.reactivex.disposables.CompositeDisposable

internal class LoginOrRegisterActivity : AppCompatActivity(), LoginOrRegisterView {
	/**
	 * These lazy lookups read the content view, so each must first be touched after setContentView
	 * in onCreate.
	 */
	private val toolbar by lazy { findViewById<Toolbar>(R.id.bar_trinity_mirror_login_or_register_toolbar) }
	private val registerButton by lazy { findViewById<Button>(R.id.trinity_mirror_login_or_register_register_button) }
	private val loginButton by lazy { findViewById<Button>(R.id.trinity_mirror_login_or_register_login_button) }
	private val socialProvidersContainer by lazy { findViewById<LinearLayout>(R.id.trinity_mirror_login_or_register_social_providers) }
	private val noteView by lazy { findViewById<TextView>(R.id.trinity_mirror_login_or_register_note) }
	/**
	 * Set only in initPresenter, so callbacks such as onActivityResult, onBackPressed and
	 * onDestroy depend on onCreate having run.
	 */
	private lateinit var presenter: LoginOrRegisterPresenter
	private val disposables = CompositeDisposable()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.jaltevio_sso_activity_login_or_register)
		setNoteText()
		bindClickListeners()
		ToolbarTinter.tint(toolbar)
		// Runs last, so view callbacks such as addSocialNetwork write into a layout that is
		// already inflated.
		initPresenter()
	}

	private fun setNoteText() {
		// The note string is a format pattern, and the app name fills its placeholder.
		noteView.text = getString(R.string.trinity_mirror_login_or_register_note).format(getString(R.string.app_name))
	}

	private fun bindClickListeners() {
		loginButton.setOnClickListener { onLoginClicked() }
		registerButton.setOnClickListener { onRegisterClicked() }
		toolbar.setNavigationOnClickListener { onNavigateUpClicked() }
	}

	/**
	 * The login screen is started for a result, which comes back through onActivityResult and on
	 * to the presenter.
	 */
	private fun onLoginClicked() =
		LoginEmailActivity.startForResult(this)

	private fun onRegisterClicked() =
		RegisterEmailActivity.start(this)

	private fun onNavigateUpClicked() =
		finish()

	private fun initPresenter() {
		// The trailing lambda builds a LoginRadius provider bound to this activity, and the
		// presenter decides when to call it.
		presenter = LoginOrRegisterPresenter(this, provideConfig(), provideStore(), SsoModule.config.errorMapper) { LoginRadiusLoginProvider.createLoginProvider(this) }
	}

	private fun restoreLoadingState(savedInstanceState: Bundle?) {
		// saveLoadingState writes this key, and a missing key defaults to false, so no dialog is
		// shown.
		if (savedInstanceState!!.getBoolean("SsoLoadingView", false)) {
			showLoading()
		}
	}

	private fun saveLoadingState(outState: Bundle) {
		// The dialog is dismissed before saving so it does not outlive this instance, and the flag
		// lets the next instance show it again.
		if (LoadingDialog.isShowing()) {
			LoadingDialog.dismiss()
			outState.putBoolean("SsoLoadingView", true)
		}
	}

	override fun onRestoreInstanceState(savedInstanceState: Bundle) {
		super.onRestoreInstanceState(savedInstanceState)
		restoreLoadingState(savedInstanceState)
	}

	override fun onSaveInstanceState(outState: Bundle) {
		saveLoadingState(outState)
		super.onSaveInstanceState(outState)
	}

	private fun onSocialButtonClicked(view: View) {
		// The cast relies on addSocialNetwork storing the SocialNetwork in each button's tag.
		val networkName = view.tag as SocialNetwork
		presenter.loginWithSocialNetwork(networkName)
	}

	override fun showRegisteredEmail(email: String) {
		AccountCreatedActivity.start(this, email)
		finish()
	}

	override fun addSocialNetwork(socialNetwork: SocialNetwork) {
		// attachToRoot is false, so the button gets the container's layout params but is added by
		// the addView call below.
		val button: MaterialButton = LayoutInflater.from(this).inflate(R.layout.jaltevio_sso_button_social_def, socialProvidersContainer, false) as MaterialButton
		button.setText(socialNetwork.nameRes)
		button.setTextColor(ResourcesCompat.getColor(button.resources, socialNetwork.labelRes, theme))
		button.setIconResource(socialNetwork.iconRes)
		// A tintRes of -1 means no icon tint, and the button keeps its layout's default tint.
		if (socialNetwork.tintRes != -1) {
			button.setIconTintResource(socialNetwork.tintRes)
		}
		button.setBackgroundColor(ResourcesCompat.getColor(button.resources, socialNetwork.colorRes, theme))
		button.tag = socialNetwork
		button.setOnClickListener(socialClickListener)

		socialProvidersContainer.addView(button)
	}

	override fun showError(ssoError: SsoError) {
		ErrorPresenter.showError(ssoError, socialProvidersContainer, this)
	}

	override fun hideLoading() {
		LoadingDialog.dismiss()
	}

	override fun showLoading() {
		LoadingDialog.show(this, R.string.trinity_mirror_login)
	}

	override fun showUserInfo(userInfo: SsoResult<UserInfo>) {
		// The result itself is not read, and closing the screen is the only response.
		finish()
	}

	override fun showContent() {
		// When the caller asked for Google sign-in, click the Google button right away
		val type = intent.extras?.getBoolean("GoogleSignIn") ?: false
		if (type) {
			ArrayList<View>().apply {
				// FIND_VIEWS_WITH_TEXT matches button text case-insensitively, so this finds any
				// social button whose label contains "google".
				socialProvidersContainer.findViewsWithText(this, "GOOGLE", View.FIND_VIEWS_WITH_TEXT)
			}.run {
				// Only the first match is clicked, and with no match nothing happens.
				getOrNull(0)?.performClick()
			}
		}
	}

	override fun showEmptyState() {
		// Hides the whole social sign-in group, for example when no networks are available.
		findViewById<View>(R.id.trinity_mirror_login_or_register_login_social_group).visibility = View.GONE
	}

	private val socialClickListener = View.OnClickListener { onSocialButtonClicked(it) }

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		presenter.onActivityResult(requestCode, resultCode, data)
	}

	override fun onBackPressed() {
		super.onBackPressed()
		// super finishes the activity first, and the presenter then runs its logout.
		presenter.logout()
	}

	override fun onDestroy() {
		super.onDestroy()
		disposables.dispose()
		presenter.dispose()
	}

	companion object {
		fun start(context: Context) {
			val intent = Intent(context, LoginOrRegisterActivity::class.java)
			// NEW_TASK lets callers start this screen from a non-activity context.
			intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
			context.startActivity(intent)
		}

		/**
		 * Reads the globally configured analytics at call time.
		 */
		private fun provideStore(): SsoAnalytics = SsoModule.config.ssoAnalytics
		private fun provideConfig(): SsoAccount = SsoAccount.getInstance()
	}
}
