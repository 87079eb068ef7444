/*
 * Provides an email-and-password login screen that acts as the view for LoginPresenter. The
 * activity reads the two text fields and passes them to presenter.login. The presenter answers
 * through the LoginView callbacks to show loading, an error, a prefilled email or the linking
 * message, or success, which finishes with RESULT_OK. Optional LoginParams from the intent are
 * handed to the presenter once the views are bound. The field text and whether the loading dialog
 * was showing are saved in the instance state and restored when the activity is recreated.
 */
package com.jaltevio.sso.data.email

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.sso.R
import app.sso.ServiceLocator
import app.sso.SsoAccount
import app.sso.analytics.SsoAnalytics
import app.sso.core.SsoError
import app.sso.core.ToolbarTinter
import f.f.k.social.LoginRadiusLoginProvider
import com.google.android.material.textfield.TextInputLayout
import com.jaltevio.sso.data.email.forgotpassword.JaltevioForgotPasswordActivity
import com.jaltevio.sso.ui.ErrorPresenter
import com.jaltevio.sso.ui.LoadingDialog
import com.jaltevio.sso.ui.SocialButton

class LoginEmailActivity : AppCompatActivity(),
                           LoginPresenter.LoginView {

    private lateinit var presenter: LoginPresenter

    private lateinit var rootView: View
    private lateinit var forgotButton: Button
    private lateinit var loginButton: SocialButton
    private lateinit var emailInput: TextInputLayout
    private lateinit var passwordInput: TextInputLayout
    private lateinit var toolbar: Toolbar
    private lateinit var redirectFromLinkingMessage: TextView

    /**
     * Re-read from SsoAccount.getInstance() on every access, and only createPresenter reads it.
     */
    private val loginRepository: SsoAccount
        get() = SsoAccount.getInstance()

    private val sessionStore: SsoAnalytics
        get() = ServiceLocator.analytics

    /**
     * Reads the live field text on each access and returns an empty string when the layout has no
     * EditText.
     */
    private val emailText: CharSequence
        get() = getInputText(emailInput)

    private val passwordText: CharSequence
        get() = getInputText(passwordInput)

    /**
     * The order matters because the views are lateinit: bindViews must run before tinting and
     * listener binding. loadLoginParams runs last because the presenter may call back into
     * showEmail or showRememberMe, which touch bound views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.jaltevio_sso_activity_login_email)

        createPresenter()
        bindViews()
        ToolbarTinter.tint(toolbar)
        bindListeners()
        loadLoginParams()
    }

    private fun bindViews() {
        rootView = findViewById(R.id.ll_trinity_mirror_login_email_root)
        forgotButton = findViewById(R.id.bt_trinity_mirror_login_email_forgot)
        loginButton = findViewById(R.id.bt_trinity_mirror_login_email_login)
        emailInput = findViewById(R.id.ev_trinity_mirror_login_email)
        passwordInput = findViewById(R.id.ev_trinity_mirror_login_password)
        toolbar = findViewById(R.id.bar_trinity_mirror_login_email_toolbar)
        redirectFromLinkingMessage = findViewById(R.id.tv_trinity_mirror_redirect_from_linking)
    }

    override fun showRememberMe() {
        redirectFromLinkingMessage.visibility = View.VISIBLE
    }

    /**
     * This runs after onCreate, so restored text replaces anything loadLoginParams put into the
     * fields.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        restoreEmail(savedInstanceState)
        restorePassword(savedInstanceState)
        restoreLoadingState(savedInstanceState)
    }

    /**
     * Both fields are saved so that recreation keeps what the user typed. saveLoadingState runs
     * before super so its flag goes into the same bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putCharSequence(EXTRA_EMAIL, emailText)
        outState.putCharSequence(EXTRA_PASSWORD, passwordText)
        saveLoadingState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun showEmail(email: String) {
        setInputText(emailInput, email)
        // Moving focus to the password field lets the user go on typing right after a prefilled
        // email.
        passwordInput.requestFocus()
    }

    /**
     * RESULT_OK reaches the caller that used startForResult with request code 1.
     */
    override fun showSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showError(error: SsoError) {
        ErrorPresenter.showError(error, rootView, this)
    }

    override fun hideLoading() {
        LoadingDialog.dismiss()
    }

    override fun showLoading() {
        LoadingDialog.show(this, R.string.trinity_mirror_login)
    }

    /**
     * LoadingDialog is a shared object rather than one owned by this activity, so it is dismissed
     * here to keep it from outliving the screen.
     */
    override fun finish() {
        if (LoadingDialog.isShowing()) {
            LoadingDialog.dismiss()
        }
        super.finish()
    }

    /**
     * The dialog is dismissed before recreation, and the flag is written only when the dialog was
     * showing. restoreLoadingState reads a missing flag as false and shows the dialog again only
     * when the flag is true.
     */
    private fun saveLoadingState(outState: Bundle) {
        if (LoadingDialog.isShowing()) {
            LoadingDialog.dismiss()
            outState.putBoolean(SI_LOADING, true)
        }
    }

    private fun restoreLoadingState(savedInstanceState: Bundle) {
        if (savedInstanceState.getBoolean(SI_LOADING, false)) {
            showLoading()
        }
    }

    private fun restorePassword(savedInstanceState: Bundle) {
        val password = savedInstanceState.getCharSequence(EXTRA_PASSWORD)
        setInputText(passwordInput, password)
    }

    private fun restoreEmail(savedInstanceState: Bundle) {
        val email = savedInstanceState.getCharSequence(EXTRA_EMAIL)
        setInputText(emailInput, email)
    }

    /**
     * Does nothing when the layout has no EditText, and a null value leaves the field empty.
     */
    private fun setInputText(inputLayout: TextInputLayout, ta: CharSequence?) {
        val editText = inputLayout.editText
        editText?.setText(ta)
    }

    private fun closeScreen() {
        finish()
    }

    private fun handleImeAction(actionId: Int): Boolean {
        // IME_NULL covers an Enter key press from a hardware keyboard and IME_ACTION_DONE covers
        // the soft keyboard's done key. Returning true consumes the action, while false lets the
        // system handle any other action.
        return if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
            submitLogin()
            true
        } else {
            false
        }
    }

    private fun submitLogin() {
        // The text is converted to String exactly as typed, with no trimming or checks in this
        // activity.
        val email = emailText.toString()
        val password = passwordText.toString()
        presenter.login(email, password)
    }

    private fun openForgotPassword() {
        // The forgot-password screen opens with whatever is in the email field at that moment,
        // which may be empty.
        JaltevioForgotPasswordActivity.start(this, emailText.toString())
    }

    private fun setEditorActionListener(l: TextView.OnEditorActionListener) {
        val editText = passwordInput.editText
        if (editText != null) {
            // Setting IME_ACTION_DONE makes the keyboard offer the done key that handleImeAction
            // treats as submit. Only the password field gets this listener.
            editText.imeOptions = EditorInfo.IME_ACTION_DONE
            editText.setOnEditorActionListener(l)
        }
    }

    private fun bindListeners() {
        loginButton.setOnClickListener { submitLogin() }
        forgotButton.setOnClickListener { openForgotPassword() }
        toolbar.setNavigationOnClickListener { closeScreen() }
        setEditorActionListener { _, actionId, _ -> handleImeAction(actionId) }
    }

    private fun loadLoginParams() {
        // The params are optional, and when the "extra_login_params" extra is absent
        // applyLoginParams is not called.
        val params: LoginParams? = intent.getParcelableExtra("extra_login_params")
        if (params != null) {
            presenter.applyLoginParams(params)
        }
    }

    private fun createPresenter() {
        presenter = LoginPresenter(
                /* view= */ this,
                /* loginRepository= */ loginRepository,
                /* sessionStore= */ sessionStore,
                /* loginProviderFactory= */ {
                    // The lambda puts off building the LoginRadius provider until the presenter
                    // invokes it, passing this activity as the context.
                    LoginRadiusLoginProvider.createLoginProvider(this)
                }
        )
    }

    private fun getInputText(textInputLayout: TextInputLayout): CharSequence {
        val editText = textInputLayout.editText ?: return ""
        return editText.text
    }

    companion object {
        private const val EXTRA_EMAIL = "extra_email"
        private const val EXTRA_PASSWORD = "extra_password"
        /**
         * The instance-state key for the loading flag, kept apart from the keys for the two text
         * fields.
         */
        private const val SI_LOADING = "SsoLoadingView"

        fun startForResult(activity: Activity) {
            // Request code 1 identifies this login's result in the caller's onActivityResult.
            activity.startActivityForResult(
                    Intent(activity, LoginEmailActivity::class.java),
                    1
            )
        }

        fun startClearTask(context: Context) {
            val intent = Intent(context, LoginEmailActivity::class.java).apply {
                // Only FLAG_ACTIVITY_NEW_TASK is set, which allows starting from a non-Activity
                // context, and this path returns no result to the caller.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
