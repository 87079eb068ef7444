/*
 * Hosts the screen where a user sets a new password, using a token passed in the launch intent.
 * onCreate builds the view model, subscribes to its state stream with that token and wires the
 * reset button. renderState draws each state as the form, a loading dialog, a success view or
 * errors. A tap clears old field errors and hands both typed passwords to the view model, which
 * does all validation and network work. The subscription is disposed in onDestroy.
 */
package com.jaltevio.sso.data.email.update_password

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.sso.IdResources
import app.sso.LayoutResources
import app.sso.SsoStrings
import app.sso.core.SsoError
import app.sso.core.ViewModelFactory
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.ui.ErrorPresenter
import com.jaltevio.sso.ui.LoadingDialog
import io.reactivex.disposables.CompositeDisposable

class JaltevioUpdatePasswordActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_TOKEN = "token"

        @JvmStatic
        fun createIntent(context: Context, token: String): Intent {
            val intent = Intent(context, JaltevioUpdatePasswordActivity::class.java)
            intent.putExtra(EXTRA_TOKEN, token)

            return intent
        }
    }

    private lateinit var viewModel: UpdatePasswordViewModel
    /**
     * These lazy lookups resolve on first use, so they must not be touched before setContentView
     * in onCreate.
     */
    private val resetButton: Button by lazy { findViewById<Button>(IdResources.trinity_mirror_update_password_reset_button) }
    private val passwordField: TextInputLayout by lazy { findViewById<TextInputLayout>(IdResources.trinity_mirror_update_password_password) }
    private val confirmPasswordField: TextInputLayout by lazy { findViewById<TextInputLayout>(IdResources.trinity_mirror_update_password_confirm) }
    private val form: ViewGroup by lazy { findViewById<ViewGroup>(IdResources.trinity_mirror_update_password_form) }
    private val container: ViewGroup by lazy { findViewById<ViewGroup>(IdResources.trinity_mirror_update_password_container) }
    /**
     * Inflated against container so it gets that parent's layout params, but not attached (false);
     * showSuccess adds it after clearing the container.
     */
    private val successView: View by lazy {
        LayoutInflater.from(this).inflate(
            LayoutResources.jaltevio_sso_email_verification_success,
            container,
            false
        )
    }
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutResources.jaltevio_sso_activity_update_password)
        viewModel =
            ViewModelProvider(this, ViewModelFactory.getInstance(this)).get(UpdatePasswordViewModel::class.java)
        // A missing token extra becomes an empty string rather than null. The view model keeps its
        // state in a BehaviorSubject, so this subscription at once receives the latest state: Idle
        // on first launch, or the current state for a recreated activity.
        disposables.add(viewModel.observeState(intent.getStringExtra(EXTRA_TOKEN) ?: "")
            .subscribe { renderState(it) })
        bindResetButton()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    private fun bindResetButton() {
        resetButton.setOnClickListener { onResetClicked(it) }
    }

    private fun onResetClicked(view: View) {
        clearErrors()
        viewModel.resetPassword(this, getTextOf(passwordField).toString(), getTextOf(confirmPasswordField).toString())
    }

    private fun getTextOf(textFieldLayout: TextInputLayout): CharSequence {
        // Returns an empty string when the layout has no EditText, which validation then reports
        // as an empty field.
        return if (textFieldLayout.editText != null) textFieldLayout.editText!!.text.toString() else ""
    }

    private fun renderState(state: UpdatePasswordViewModel.UpdatePasswordState) {
        // Outcome.Loading is what the view model emits after a successful change, so it draws the
        // success view.
        when (state) {
            is UpdatePasswordViewModel.UpdatePasswordState.Idle -> form.visibility = View.VISIBLE
            is UpdatePasswordViewModel.UpdatePasswordState.Submitting -> showLoadingDialog()
            is UpdatePasswordViewModel.UpdatePasswordState.Outcome.Loading -> showSuccess()
            is UpdatePasswordViewModel.UpdatePasswordState.Outcome.Failure -> handleSsoResult(state.ssoResult)
        }
    }

    private fun showLoadingDialog() {
        LoadingDialog.show(this, SsoStrings.trinity_mirror_update_password_loading)
    }

    private fun handleSsoResult(ssoResult: SsoResult<SsoError>) {
        LoadingDialog.dismiss()
        val ssoError: SsoError = ssoResult.ssoError!!
        // -33 and -23 carry per-field errors, -32 means the two passwords differ
        when (ssoError.errorType) {
            -33 -> showFieldErrors(ssoResult)
            -32 -> {
                // Both fields get the same first label, the mismatch message built in the view
                // model.
                passwordField.error = ssoError.getFirstLabel()
                confirmPasswordField.error = ssoError.getFirstLabel()
            }
            -23 -> showFieldErrors(ssoResult)
            else -> ErrorPresenter.showError(ssoError, resetButton, this)
        }
    }

    private fun showFieldErrors(ssoResults: SsoResult<SsoError>) {
        val error = ssoResults.ssoError!!
        // labels and fieldRelated are paired by index: with both fields empty, fieldRelated is
        // [password, confirm_password] and labels[0] and labels[1] go to those fields in turn;
        // with only the confirm field empty, fieldRelated holds just confirm_password and it gets
        // labels[0]. Other names are ignored.
        for ((i, fieldName) in error.fieldRelated.withIndex()) {
            if (fieldName == "password") {
                passwordField.error = error.labels[i]
            }
            if (fieldName == "confirm_password") {
                confirmPasswordField.error = error.labels[i]
            }
        }
    }

    private fun clearErrors() {
        passwordField.error = null
        confirmPasswordField.error = null
    }

    private fun showSuccess() {
        LoadingDialog.dismiss()
        // The form is replaced by the success view, and the findViewById calls below only find its
        // title, text and done button once it is attached.
        container.removeAllViews()
        container.addView(successView)

        findViewById<TextView>(IdResources.trinity_mirror_email_verification_success_title)
            .text = getString(SsoStrings.trinity_mirror_update_password_success_title)
        findViewById<TextView>(IdResources.trinity_mirror_email_verification_success_text)
            .text = getString(SsoStrings.trinity_mirror_update_password_success_text)
        findViewById<Button>(IdResources.trinity_mirror_account_created_done_button)
            .setOnClickListener {
                onDoneClicked(it)
            }
    }

    private fun onDoneClicked(it: View) {
        finish()
    }
}
