/*
 * Hosts the email registration form. A ContactDetailsFragment shows the fields, while a
 * RegisterPresenter, given this activity as its view, decides what the fragment displays. Every
 * view callback reads currentFragment, so onCreate shows the fragment and binds the toolbar before
 * it builds the presenter. The fragment's values go to the presenter on toolbar navigation, back
 * press and state saving. On success the registered email is returned to the caller as the
 * activity result, and the loading dialog is dismissed when state is saved or the activity
 * finishes, then shown again on restore.
 */
package com.jaltevio.sso.data.email

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.sso.AnimResources
import app.sso.IdResources
import app.sso.LayoutResources
import app.sso.ServiceLocator
import app.sso.SsoAccount
import app.sso.SsoStrings
import app.sso.core.SsoError
import app.sso.core.ToolbarTinter
import app.sso.analytics.SsoAnalytics
import f.f.k.social.FieldValue
import f.f.k.social.UserInfo
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.data.email.fields.FieldsListener
import com.jaltevio.sso.ui.ErrorPresenter
import com.jaltevio.sso.ui.LoadingDialog

class RegisterEmailActivity :
        AppCompatActivity(),
        RegisterPresenter.RegisterView,
        FieldsListener {
    private lateinit var presenter: RegisterPresenter
    private lateinit var currentFragment: ContactDetailsFragment
    private lateinit var toolbar: Toolbar

    private fun bindToolbar() {
        toolbar = findViewById(IdResources.bar_trinity_mirror_register_email_toolbar)
    }

    private fun collectAndSubmit() {
        val values = currentFragment.collectValues()
        presenter.onSubmit(this, values)
    }

    private fun setupToolbar() {
        // The navigation icon does not just close the screen; it submits the current values, the
        // same as back.
        toolbar.setNavigationOnClickListener { collectAndSubmit() }
    }

    private fun showFragment() {
        currentFragment = ContactDetailsFragment.newInstance(this)
        supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(AnimResources.jaltevio_slide_in, AnimResources.jaltevio_slide_out,
                        AnimResources.jaltevio_slide_in, AnimResources.jaltevio_slide_out)
                .replace(IdResources.ll_trinity_mirror_register_container,
                        currentFragment)
                .commit()
    }

    private fun initPresenter(savedInstanceState: Bundle?) {
        presenter = RegisterPresenter(this, defaultAccount(),
                defaultStore())
        // Values from the launching intent are restored first. Saved instance state, when present,
        // is applied afterwards and overrides them, together with the step and the loading flag.
        intent?.let {
            presenter.restoreState(it.getBundleExtra("com.alsaZoRegister.extraValues"))
        }
        savedInstanceState?.let {
            presenter.restoreState(it.getBundle("com.alsaZoRegister.extraValues"))
            presenter.setStep(it.getInt("com.alsaZoRegister.extraPage"))
            restoreLoading(it)
        }
    }

    private fun restoreLoading(it: Bundle) {
        // The flag defaults to false, so a bundle without it leaves the dialog hidden.
        if (it.getBoolean("SsoLoadingView", false)) {
            showLoading()
        }
    }

    private fun saveLoadingState(outState: Bundle) {
        // The dialog is dismissed before the activity goes away, and its visibility is recorded so
        // that restoreLoading can show it again.
        if (LoadingDialog.isShowing()) {
            LoadingDialog.dismiss()
            outState.putBoolean("SsoLoadingView", true)
        }
    }

    /**
     * Logs the user out and closes the form
     */
    override fun openAccount(context: Context) {
        // Logs out before finishing, so the form closes with no signed-in account.
        presenter.logOut(context)
        finish()
    }

    override fun onReset() {
        presenter.showForm()
    }

    /**
     * Send back registered email and finish form
     */
    override fun showApiResult(
            userInfo: SsoResult<UserInfo>,
            email: String
    ) {
        // The result carries only the email under this key; userInfo is not passed back.
        val data = Intent()
        data.putExtra("registered_email_address", email)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun showErrors(errorValidator: Map<String, ErrorMessage>) {
        currentFragment.showErrors(errorValidator)
    }

    override fun showFields(
            registerFields: List<FormField>
    ) {
        currentFragment.addFields(registerFields)
    }

    override fun showError(error: SsoError) {
        ErrorPresenter.showError(error, currentFragment.requireView(), this)
    }

    override fun hideLoading() {
        LoadingDialog.dismiss()
    }

    override fun showLoading() {
        LoadingDialog.show(this, SsoStrings.trinity_mirror_register)
    }

    override fun setOptions(values: List<FieldValue>) {
        presenter.submitStep(values)
    }

    override fun finish() {
        // Dismissing here covers every path that ends the form, including showApiResult and
        // openAccount.
        if (LoadingDialog.isShowing()) {
            LoadingDialog.dismiss()
        }
        super.finish()
    }

    override fun showValues(values: Map<String, FieldValue>) {
        currentFragment.populateValues(values)
    }

    /**
     * Next and previous steps both swap in a fresh ContactDetailsFragment with the same slide
     * animations; currentFragment then points at the new instance.
     */
    override fun showNextStep() {
        showFragment()
    }

    override fun showPreviousStep() {
        showFragment()
    }

    override fun setButtonText(nextButton: Int) {
        currentFragment.setCreateButtonLabel(nextButton)
    }

    override fun onBackPressed() {
        // Does not call super, so back never finishes the activity directly; the current values go
        // to the presenter through onSubmit.
        collectAndSubmit()
    }

    companion object Launcher {
        fun start(
            activity: Activity
        ) {
            with(activity) {
                // The caller receives request code 2 in onActivityResult, together with the
                // registered_email_address extra.
                startActivityForResult(
                    Intent(activity,
                        RegisterEmailActivity::class.java),
                        2
                )
            }
        }
        private fun defaultAccount(): SsoAccount =
                SsoAccount.getInstance()

        private fun defaultStore(): SsoAnalytics =
                ServiceLocator.analytics
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutResources.jaltevio_sso_activity_register_email)
        showFragment()
        bindToolbar()
        ToolbarTinter.tint(toolbar)
        setupToolbar()
        initPresenter(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The fragment's current input is pushed into the presenter before its state is saved, so
        // entered values survive recreation.
        val values = currentFragment.collectValues()
        presenter.storeValues(values)
        outState.putBundle(
                "com.alsaZoRegister.extraValues",
                presenter.saveState()
        )
        outState.putInt(
                "com.alsaZoRegister.extraPage",
                presenter.getStep()
        )
        // Runs after the values and step are stored, so the bundle holds all three keys that
        // initPresenter reads back.
        saveLoadingState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun setTitle(nextTitle: Int) {
        currentFragment.setTitle(nextTitle)
    }

    override fun showFormContent() {
        currentFragment.setupConsentText()
    }
}
