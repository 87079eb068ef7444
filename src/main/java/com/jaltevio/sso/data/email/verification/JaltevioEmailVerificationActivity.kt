/*
 * Runs an email-verification screen: it takes a token from the launching intent, passes it to a
 * view model, and shows one of four lazily inflated layouts in a single container as states
 * arrive. onCreate wires things in a fixed order: set the token, subscribe to the state stream,
 * register the view model on the process lifecycle, then start verification. Each render replaces
 * the container content, then finds widgets by id in the layout just shown and binds their labels
 * and click handlers. Failure states are routed by numeric error code to a one-button or
 * two-button error layout, and a Finish state closes the activity.
 */
package com.jaltevio.sso.data.email.verification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import app.sso.R
import app.sso.core.SsoError
import app.sso.core.ViewModelFactory
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.data.email.verification.JaltevioEmailVerificationViewModel.State
import io.reactivex.disposables.CompositeDisposable

class JaltevioEmailVerificationActivity : AppCompatActivity() {

    companion object {
        private const val KEY_TOKEN = "token"

        @JvmStatic
        fun newIntent(context: Context, token: String): Intent {
            val intent = Intent(context, JaltevioEmailVerificationActivity::class.java)
            intent.putExtra(KEY_TOKEN, token)
            return intent
        }
    }

    private lateinit var viewModel: JaltevioEmailVerificationViewModel
    private val disposables = CompositeDisposable()

    /**
     * Resolved on first access, so it must not be used before setContentView in onCreate has
     * inflated the layout that holds this container.
     */
    private val contentContainer: ViewGroup by lazy {
        findViewById<ViewGroup>(R.id.trinity_mirror_email_verification_content_container)
    }
    /**
     * Each layout is inflated once, the first time it is shown, with attachToRoot false so that
     * showLayout can add it itself; the same View instance is reused whenever that state is
     * rendered again.
     */
    private val initialLayout: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.jaltevio_sso_email_verification_initial, contentContainer, false)
    }
    private val successLayout: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.jaltevio_sso_email_verification_success, contentContainer, false)
    }
    private val errorTwoButtonsLayout: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.jaltevio_sso_email_verification_error_with_two_buttons,
            contentContainer, false)
    }
    private val errorSingleButtonLayout: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.jaltevio_sso_email_verification_with_single_button,
            contentContainer, false)
    }

    private fun showLayout(view: View) {
        // Clearing first matters in two ways: a reused view must have no parent before addView
        // accepts it, and the error layouts share title and text ids, so an old layout left
        // attached could make later findViewById calls bind the wrong widgets.
        contentContainer.removeAllViews()
        contentContainer.addView(view)
    }

    /**
     * Because this when is used as an expression over a sealed class, it must be exhaustive, so
     * adding a State subclass forces a new branch here.
     */
    private fun render(state: State) =
        when (state) {
            is State.Init -> showInitial()
            is State.Outcome.Success -> showSuccess()
            is State.Outcome.Failure -> showError(state.ssoError)
            is State.Outcome.Finish -> finish()
    }

    private fun showView(view: View) {
        showLayout(view)
    }

    // Maps the SSO error code to the matching error screen
    private fun showError(ssoError: SsoResult<SsoError>) {
        // Precondition: the Failure's result must carry an error, or the !! throws. Only -2 gets
        // the two-button layout with a verify action; every other listed code, and any unknown
        // code, shows one button that finishes the activity.
        when (ssoError.ssoError!!.errorType) {
            -2 -> {
                showTwoButtonError(getString(app.sso.R.string.trinity_mirror_verification_no_connection_title),
                    getString(app.sso.R.string.trinity_mirror_verification_no_connection_text),
                    getString(app.sso.R.string.trinity_mirror_verification_button_later),
                    getString(app.sso.R.string.trinity_mirror_verification_button_verify),
                    leftOnClick = { finish() },
                    rightOnClick = { viewModel.verify() }
                )
            }
            -30 -> {
                showSingleButtonError(getString(app.sso.R.string.trinity_mirror_verification_invalid_link_title),
                    getString(app.sso.R.string.trinity_mirror_verification_invalid_link_text),
                    getString(app.sso.R.string.trinity_mirror_verification_button_okay),
                    onClick = { finish() }
                )
            }
            -29 -> {
                showSingleButtonError(getString(app.sso.R.string.trinity_mirror_verification_expired_title),
                    getString(app.sso.R.string.trinity_mirror_verification_expired_text),
                    getString(app.sso.R.string.trinity_mirror_verification_button_okay),
                    onClick = { finish() }
                )
            }
            -31 -> {
                showSingleButtonError(getString(app.sso.R.string.trinity_mirror_verification_already_used_link_title),
                    getString(app.sso.R.string.trinity_mirror_verification_already_used_link_text),
                    getString(app.sso.R.string.trinity_mirror_verification_button_okay),
                    onClick = { finish() }
                )
            }
            -21 -> {
                showSingleButtonError(
                    getString(app.sso.R.string.trinity_mirror_verification_non_exist_title),
                    getString(app.sso.R.string.trinity_mirror_verification_non_exist_text),
                    getString(app.sso.R.string.trinity_mirror_verification_button_okay),
                    onClick = { finish() }
                )
            }
            -28 -> {
                // -28 and -43 use the finish string as their button label instead of okay, but the
                // click action is the same finish().
                showSingleButtonError(
                    getString(app.sso.R.string.trinity_mirror_verification_blocked_title),
                    getString(app.sso.R.string.trinity_mirror_verification_blocked_text),
                    getString(app.sso.R.string.trinity_mirror_verification_button_finish),
                    onClick = { finish() }
                )
            }
            -43 -> {
                showSingleButtonError(
                    getString(app.sso.R.string.trinity_mirror_verification_locked_title),
                    getString(app.sso.R.string.trinity_mirror_verification_locked_text),
                    getString(app.sso.R.string.trinity_mirror_verification_button_finish),
                    onClick = { finish() }
                )
            }
            -27 -> {
                showSingleButtonError(
                    getString(app.sso.R.string.trinity_mirror_verification_verified_title),
                    getString(app.sso.R.string.trinity_mirror_verification_verified_text),
                    getString(app.sso.R.string.trinity_mirror_verification_button_okay),
                    onClick = { finish() }
                )
            }
            else -> {
                // The fallback shows the raw code in the title, for example errorType 5 gives
                // "Unexpected error [5]". The body is the error's first label, or empty when there
                // is none.
                showSingleButtonError("Unexpected error [${ssoError.ssoError?.errorType}]",
                    ssoError.ssoError?.getFirstLabel() ?: "",
                    getString(app.sso.R.string.trinity_mirror_verification_button_finish),
                    onClick = { finish() }
                )
            }
        }
    }

    private fun showInitial() {
        showView(initialLayout)
    }

    private fun showSuccess() {
        showView(successLayout)
        // Looked up after showView so the button is found in the success layout just attached;
        // each render sets a new listener in place of the old one.
        findViewById<Button>(R.id.trinity_mirror_account_created_done_button).setOnClickListener {
            finish()
        }
    }

    /**
     * Every one-button error reuses the same inflated view and refills its title, text and button
     * label, so nothing from a previous error remains.
     */
    private fun showSingleButtonError(title: String, text: String, buttonTitle: String, onClick: () -> Unit) {
        showView(errorSingleButtonLayout)
        findViewById<TextView>(R.id.trinity_mirror_verification_title).text = title
        findViewById<TextView>(R.id.trinity_mirror_verification_text).text = text
        findViewById<Button>(R.id.trinity_mirror_account_created_finish_or_okay_button).apply {
            this.text = buttonTitle
            setOnClickListener { onClick() }
        }
    }

    private fun showTwoButtonError(title: String,
        text: String,
        leftButtonTitle: String,
        rightButtonTitle: String,
        leftOnClick: () -> Unit,
        rightOnClick: () -> Unit) {
        showView(errorTwoButtonsLayout)
        findViewById<TextView>(R.id.trinity_mirror_verification_title).text = title
        findViewById<TextView>(R.id.trinity_mirror_verification_text).text = text
        findViewById<Button>(R.id.trinity_mirror_verification_button_left).apply {
            this.text = leftButtonTitle
            setOnClickListener { leftOnClick() }
        }
        findViewById<Button>(R.id.trinity_mirror_verification_button_right).apply {
            this.text = rightButtonTitle
            setOnClickListener { rightOnClick() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.jaltevio_sso_activity_email_verification)
        viewModel = ViewModelProvider(this, ViewModelFactory.getInstance(this.applicationContext))
            .get(JaltevioEmailVerificationViewModel::class.java)
        // Must run before verify(), which reads the lateinit token.
        viewModel.setToken(intent.getStringExtra(KEY_TOKEN).orEmpty())

        // Subscribing before verify() matters because the stream does not replay, and the Init
        // state that verify emits would otherwise be lost.
        disposables.add(viewModel.getStates().subscribe { render(it) })

        // Observes the whole-process lifecycle, so when the app goes to the background the view
        // model's ON_STOP handler emits Finish and this activity closes.
        ProcessLifecycleOwner.get().lifecycle.addObserver(viewModel)
        viewModel.verify()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops further render calls from reaching a destroyed activity.
        disposables.dispose()
    }
}
