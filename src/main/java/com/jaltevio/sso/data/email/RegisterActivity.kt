/*
 * Shows a registration screen whose email button opens RegisterEmailActivity. An
 * EmailVerificationPresenter is built in onCreate, started only when a matching activity result
 * arrives, and finishes this screen through onEmailVerified. Permission results and back presses
 * are forwarded to the presenter, and onDestroy disposes it. A visible loading dialog is dismissed
 * and flagged on save so it can be shown again on restore.
 */
package com.jaltevio.sso.data.email

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.jaltevio.sso.R
import app.sso.SsoAccount
import app.sso.SsoModule
import app.sso.analytics.SsoAnalytics
import app.sso.core.SsoError
import app.sso.core.ToolbarTinter
import com.jaltevio.sso.data.email.EmailVerificationPresenter.EmailVerificationView
import com.jaltevio.sso.ui.ErrorPresenter
import com.jaltevio.sso.ui.LoadingDialog
import com.jaltevio.sso.ui.SocialButton

internal class RegisterActivity : AppCompatActivity(), EmailVerificationView {
	private lateinit var presenter: EmailVerificationPresenter
	private lateinit var toolbar: Toolbar
	private lateinit var socialButtonLayout: LinearLayout
	private lateinit var registerButton: SocialButton

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.jaltevio_sso_activity_register)
		// Must run before tinting and listener binding, since both read these lateinit fields, and
		// earlier access throws UninitializedPropertyAccessException.
		bindViews()
		ToolbarTinter.tint(toolbar)
		initPresenter()
		setClickListeners()
	}

	private fun initPresenter() {
		// The presenter gets this view, the account singleton and the configured analytics.
		presenter = EmailVerificationPresenter(this, provideConfig(), provideStore())
	}

	private fun setClickListeners() {
		registerButton.setOnClickListener { onRegisterClicked() }
		toolbar.setNavigationOnClickListener { onNavigateUpClicked() }
	}

	private fun onRegisterClicked() =
		openEmailRegistration()

	private fun onNavigateUpClicked() {
		finish()
	}

	private fun openEmailRegistration() =
		RegisterEmailActivity.start(this)

	private fun bindViews() {
		registerButton = findViewById<View>(R.id.bt_trinity_mirror_register_email) as SocialButton
		socialButtonLayout = findViewById<View>(R.id.ll_trinity_mirror_register_social) as LinearLayout
		toolbar = findViewById<View>(R.id.bar_trinity_mirror_register_toolbar) as Toolbar
	}

	private fun restoreLoadingState(savedInstanceState: Bundle) {
		// The key matches the one saveLoadingState writes.
		if (savedInstanceState.getBoolean("SsoLoadingView", false)) {
			showLoading()
		}
	}

	private fun saveLoadingState(outState: Bundle) {
		// The dialog is dismissed before saving so it does not stay attached to this instance.
		if (LoadingDialog.isShowing()) {
			LoadingDialog.dismiss()
			outState.putBoolean("SsoLoadingView", true)
		}
	}

	override fun showError(error: SsoError) {
		ErrorPresenter.showError(error, socialButtonLayout, this)
	}

	fun showLoading() {
		LoadingDialog.show(this, R.string.trinity_mirror_register)
	}

	/**
	 * Every exit path, including up navigation and onEmailVerified, closes the shared loading
	 * dialog so it does not stay above the next screen.
	 */
	override fun finish() {
		if (LoadingDialog.isShowing()) {
			LoadingDialog.dismiss()
		}
		super.finish()
	}

	override fun onEmailVerified() {
		finish()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Only request code 2 with RESULT_OK starts the presenter. For example, code 2 with
		// RESULT_CANCELED does nothing.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			presenter.start()
		}
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		// The presenter receives the grant results for permissions it requested.
		presenter.onRequestPermissionsResult(requestCode, permissions, grantResults)
	}

	override fun onBackPressed() {
		super.onBackPressed()
		// super finishes the activity first, and the presenter is then stopped.
		presenter.stop()
	}

	override fun onRestoreInstanceState(savedInstanceState: Bundle) {
		super.onRestoreInstanceState(savedInstanceState)
		restoreLoadingState(savedInstanceState)
	}

	override fun onSaveInstanceState(outState: Bundle) {
		saveLoadingState(outState)
		super.onSaveInstanceState(outState)
	}

	override fun onDestroy() {
		super.onDestroy()
		presenter.dispose()
	}

	private fun onRegisterButtonClick(view: View) =
		Unit

	private val registerClickListener = View.OnClickListener { onRegisterButtonClick(it) }

	companion object {
		/**
		 * Resolved when the presenter is built, not cached.
		 */
		private fun provideConfig() = SsoAccount.getInstance()
		private fun provideStore(): SsoAnalytics = SsoModule.config.ssoAnalytics
	}
}
