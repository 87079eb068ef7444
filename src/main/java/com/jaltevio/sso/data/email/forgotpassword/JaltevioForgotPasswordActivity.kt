/*
 * Shows the forgot-password screen and hands the entered email to a ForgotPasswordPresenter that
 * outlives configuration changes. The presenter is returned from
 * onRetainCustomNonConfigurationInstance and rebound to the new instance in initPresenter. The
 * email comes from the launch extra in onCreate and, after recreation, from saved state; both use
 * KEY_EMAIL. A loading dialog that is showing is dismissed on save and shown again on restore.
 */
package com.jaltevio.sso.data.email.forgotpassword

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.sso.IdResources
import app.sso.LayoutResources
import app.sso.ServiceLocator
import app.sso.SsoAccount
import app.sso.SsoStrings
import app.sso.analytics.SsoAnalytics
import app.sso.core.SsoError
import app.sso.core.ToolbarTinter
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.sso.ui.ErrorPresenter
import com.jaltevio.sso.ui.LoadingDialog
import com.jaltevio.sso.ui.SocialButton

class JaltevioForgotPasswordActivity : AppCompatActivity(), ForgotPasswordPresenter.ForgotPasswordView {

    private lateinit var presenter: ForgotPasswordPresenter

    private lateinit var sendButton: SocialButton
    private lateinit var emailInput: TextInputLayout
    private lateinit var rootView: View
    private lateinit var toolbar: Toolbar

    private fun bindViews() {
        rootView = findViewById(IdResources.ll_trinity_mirror_login_email_root)
        sendButton = findViewById(IdResources.bt_trinity_mirror_forget_reset)
        emailInput = findViewById(IdResources.ev_trinity_mirror_forgot_email)
        toolbar = findViewById(IdResources.bar_trinity_mirror_login_email_toolbar)
    }

    private fun getAccount(): SsoAccount {
        return SsoAccount.getInstance()
    }

    private fun getAnalytics(): SsoAnalytics {
        return ServiceLocator.analytics
    }

    private fun getEmailText(): CharSequence {
        return readText(emailInput)
    }

    /**
     * Returns empty text when the layout has no EditText; the layout itself must already be bound.
     */
    private fun readText(input: TextInputLayout?): CharSequence {
        val editText = input!!.editText ?: return ""

        return editText.text
    }

    private fun setListeners() {
        sendButton.setOnClickListener {
            presenter.requestReset(emailInput.editText!!.text.toString())
        }

        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun readIntentExtras() {
        val intent = intent ?: return

        val extras = intent.extras
        restoreEmail(extras)
    }

    private fun initPresenter() {
        // Kept across rotation, so a pending reset answers the recreated screen.
        presenter = lastCustomNonConfigurationInstance as ForgotPasswordPresenter? ?: ForgotPasswordPresenter(this, getAccount(), getAnalytics())
        // Always rebinds, since a retained presenter still points at the previous instance.
        presenter.view = this
    }

    private fun restoreInput(bundle: Bundle?, key: String, input: TextInputLayout?) {
        // The bundle must be non-null. start always puts the extra, so extras exist when the
        // screen is launched through it.
        val value = bundle!!.getCharSequence(key)

        val editText = input!!.editText

        if (editText != null) {
            editText.setText(value)
        }
    }

    private fun restoreEmail(savedInstanceState: Bundle?) {
        restoreInput(savedInstanceState, KEY_EMAIL, emailInput)
    }

    private fun restoreLoading(savedInstanceState: Bundle) {
        if (savedInstanceState.getBoolean("SsoLoadingView", false)) {
            showLoading()
        }
    }

    private fun saveLoading(outState: Bundle) {
        // Dismisses the dialog of the instance being torn down and records a flag, so
        // restoreLoading shows a new dialog on the recreated screen.
        if (LoadingDialog.isShowing()) {
            LoadingDialog.dismiss()
            outState.putBoolean("SsoLoadingView", true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutResources.jaltevio_sso_activity_forgot_password)

        // The presenter is set up before the views, and the views are bound before
        // readIntentExtras, which writes into emailInput.
        initPresenter()

        bindViews()

        ToolbarTinter.tint(toolbar)

        setListeners()

        readIntentExtras()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // Runs after onCreate, so the saved text replaces the email from the launch extra.
        restoreEmail(savedInstanceState)

        restoreLoading(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved under the same key as the launch extra, so restoreEmail reads either source.
        outState.putCharSequence(KEY_EMAIL, getEmailText())

        saveLoading(outState)

        super.onSaveInstanceState(outState)
    }

    override fun onRetainCustomNonConfigurationInstance(): Any = presenter

    override fun navigateToSuccess() {
        // Finishes this screen, so leaving the success screen does not come back to it.
        JaltevioForgotPasswordSuccessActivity.start(this)
        finish()
    }

    override fun navigateToError() {
        // This screen stays open underneath, so closing the error screen returns here for another
        // try.
        JaltevioForgotPasswordErrorActivity.start(this)
    }

    override fun showError(error: SsoError) {
        ErrorPresenter.showError(error, rootView, this)
    }

    override fun hideLoading() {
        LoadingDialog.dismiss()
    }

    override fun showLoading() {
        LoadingDialog.show(this, SsoStrings.trinity_mirror_send)
    }

    override fun finish() {
        // Dismisses a dialog that is still showing before the screen goes away.
        if (LoadingDialog.isShowing()) {
            LoadingDialog.dismiss()
        }

        super.finish()
    }

    companion object {
        private const val KEY_EMAIL = "extra_email"

        /**
         * A null email is stored as the extra too, and restoreInput then sets empty text.
         */
        fun start(activity: Activity, email: String?) {
            val intent = Intent(activity, JaltevioForgotPasswordActivity::class.java)

            intent.putExtra(KEY_EMAIL, email)

            activity.startActivity(intent)
        }
    }

}
