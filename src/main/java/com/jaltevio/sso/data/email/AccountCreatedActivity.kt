/*
 * Confirms a newly created account by showing its email address and letting the user send the
 * email to it again. onCreate builds the view model through ViewModelFactory and subscribes
 * handleState to the view model's state stream for the email in the intent. Only then does it call
 * resendEmail, so states that call emits reach the subscription. Each state is shown by swapping
 * the resend and sent buttons, showing or dismissing the shared LoadingDialog, or showing an
 * error. onDestroy clears the subscription and any pending delayed reset.
 */
package com.jaltevio.sso.data.email

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import app.sso.R
import app.sso.core.ToolbarTinter
import app.sso.core.ViewModelFactory
import com.jaltevio.sso.ui.ErrorPresenter
import com.jaltevio.sso.ui.LoadingDialog
import io.reactivex.disposables.CompositeDisposable

class AccountCreatedActivity : AppCompatActivity() {
    private lateinit var viewModel: AccountCreatedViewModel

    private val toolbar by lazy {
        findViewById<Toolbar>(R.id.bar_trinity_mirror_account_created_toolbar)
    }
    private val doneButton by lazy {
        findViewById<Button>(R.id.trinity_mirror_account_created_done_button)
    }
    private val startAgainButton by lazy {
        findViewById<Button>(R.id.trinity_mirror_account_created_start_again_button)
    }
    private val resendButton by lazy {
        findViewById<Button>(R.id.trinity_mirror_account_created_resend_button)
    }
    private val sentButton by lazy {
        findViewById<Button>(R.id.trinity_mirror_account_created_sent_button)
    }
    private val emailText by lazy {
        findViewById<TextView>(R.id.trinity_mirror_account_created_email)
    }
    private val rootView by lazy {
        findViewById<View>(R.id.trinity_mirror_account_created_root)
    }

    /**
     * Falls back to an empty string when there is no intent or the "email" extra is absent, so
     * observeState always receives a non-null value.
     */
    private val emailExtra: String
        get() = intent?.getStringExtra(EXTRA_EMAIL) ?: ""

    private val disposables = CompositeDisposable()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Posted after a successful resend, it calls resetToDefault on the view model on the main
     * looper.
     */
    private val retryRunnable = Runnable { viewModel.resetToDefault() }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.jaltevio_sso_activity_account_created)
        val factory = ViewModelFactory.getInstance(applicationContext)
        viewModel = ViewModelProvider(this, factory).get(AccountCreatedViewModel::class.java)

        ToolbarTinter.tint(toolbar)
        bindClickListeners()

        disposables.add(viewModel.observeState(emailExtra).subscribe(::handleState))

        viewModel.resendEmail()
    }

    /**
     * Idle states show the loading dialog, and both ResendResult branches dismiss it again in
     * handleResendState.
     */
    private fun handleState(state: AccountCreatedViewModel.State) {
        when (state) {
            is AccountCreatedViewModel.State.DefaultState -> showSentEmail(state.email)
            is AccountCreatedViewModel.State.Idle         -> showResending()
            is AccountCreatedViewModel.State.ResendResult -> handleResendState(state)
        }
    }

    private fun handleResendState(state: AccountCreatedViewModel.State.ResendResult) {
        LoadingDialog.dismiss()
        when (state) {
            is AccountCreatedViewModel.State.ResendResult.Success -> {
                emailText.text = state.email
                resendButton.visibility = View.GONE
                sentButton.visibility = View.VISIBLE

                // The delay is in milliseconds, so retryRunnable runs five seconds after the sent
                // button appears.
                handler.postDelayed(retryRunnable, 5000)
            }
            is AccountCreatedViewModel.State.ResendResult.Failure -> {
                emailText.text = state.email
                resendButton.visibility = View.VISIBLE
                sentButton.visibility = View.GONE

                ErrorPresenter.showError(state.error, rootView, this)
            }

        }
    }

    private fun showResending() {
        LoadingDialog.show(this, R.string.trinity_mirror_account_created_resending)
    }

    private fun showSentEmail(email: String) {
        emailText.text = email
        resendButton.visibility = View.VISIBLE
        sentButton.visibility = View.GONE
    }

    /**
     * Clearing disposables stops state delivery to the destroyed activity. Removing retryRunnable
     * keeps it from running up to five seconds after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
        handler.removeCallbacks(retryRunnable)
    }

    private fun bindClickListeners() {
        doneButton.setOnClickListener { finish() }
        startAgainButton.setOnClickListener { startAgain() }

        resendButton.setOnClickListener { viewModel.verifyEmail() }
    }

    private fun startAgain() {
        viewModel.attach(this)
        finish()
    }

    companion object {
        private const val EXTRA_EMAIL = "email"

        fun start(context: Context, email: String) {
            val intent = Intent(
                context, AccountCreatedActivity::class.java
            ).apply {
                putExtra(EXTRA_EMAIL, email)
                // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
                // application context.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }

        fun startForResult(activity: Activity, email: String) {
            val intent = Intent(activity, AccountCreatedActivity::class.java).apply {
                putExtra(EXTRA_EMAIL, email)
            }
            // Request code 201 identifies this screen's result in the caller's onActivityResult.
            activity.startActivityForResult(intent, 201)
        }
    }
}
