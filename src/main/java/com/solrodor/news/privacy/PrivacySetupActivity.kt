/*
 * Shows the consent setup screen, with switches for personalised ads and notifications and links
 * to terms and ad policies. The activity is the presenter's view: the presenter loads stored
 * consents into the switches, and switch changes and button clicks are passed to it by view id. An
 * intent extra picks the mode. Mandatory mode shows the notifications option and Finish and blocks
 * Back, while optional mode hides both so the screen can be left freely. onCreate requires the
 * extra, binds content, loads settings and only then attaches listeners.
 */
package com.solrodor.news.privacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.privacy.PrivacySetupPresenter.PrivacySetupView
import com.solrodor.news.taco.BaseTacoActivity
import com.solrodor.news.utils.ToolbarHelper
import com.jaltevio.corkbeo.R
import com.jaltevio.shared.util.SchedulerProvider
import com.jaltevio.sharedui.ext.setClickableText

class PrivacySetupActivity :
    BaseTacoActivity(),
    CompoundButton.OnCheckedChangeListener,
    View.OnClickListener,
    PrivacySetupView {

    private val toolbar by lazy { findViewById(R.id.activity_privacy_setup_toolbar) as Toolbar }
    private val privacySwitch by lazy { findViewById(R.id.privacy_personalised_switch) as SwitchCompat }
    private val notificationsSwitch by lazy { findViewById(R.id.privacy_notifications_switch) as SwitchCompat }
    private val adsPrivacyButton by lazy { findViewById<View>(R.id.privacy_video_button) }
    private val introTextView by lazy { findViewById(R.id.activity_privacy_setup_footer) as TextView }
    private val adPrivacyTextView by lazy { findViewById(R.id.privacy_personalised_ads_description) as TextView }
    private val videoAdsDescription by lazy { findViewById(R.id.privacy_video_ads_description) as TextView }
    private val finishCta by lazy { findViewById(R.id.activity_privacy_setup_finish_button) as TextView }
    private val notificationsOption by lazy { findViewById<View>(R.id.privacy_consent_notifications) }
    private val notificationsOptionSeparator by lazy { findViewById<View>(R.id.privacy_consent_notifications_separator) }
    /**
     * validateIntentAndInit rejects a missing extra before this is first read, so the default true
     * is not reached from onCreate.
     */
    private val isMandatory by lazy { intent.getBooleanExtra(EXTRA_MODE_MANDATORY, true) }

    private val navigation by lazy { PrivacyNavigator() }
    private val presenter = createPresenter()

    private fun createPresenter(): PrivacySetupPresenter {
        val schedulers = objectGraph.getDependency(SchedulerProvider::class.java)
        val module = objectGraph.getDependency(PrivacyModule::class.java)
        val tracker = objectGraph.getDependency(AppComponent::class.java)
        // The activity itself is passed as the view, and the same navigator instance serves both
        // the link clicks here and the presenter's navigation.
        return PrivacySetupPresenter(this, module, navigation, tracker, schedulers.ui(), schedulers.io())
    }

    companion object {
        private const val EXTRA_MODE_MANDATORY = "extra_mode_mandatory"

        // Invokes the activity
        fun start(context: Context, mandatory: Boolean) {
            // The mode extra is required by validateIntentAndInit; true makes Back show a toast
            // instead of leaving.
            val intent = Intent(context, PrivacySetupActivity::class.java)
            intent.putExtra(EXTRA_MODE_MANDATORY, mandatory)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_privacy_setup)
        // Toolbar style and visible content depend on isMandatory, so the extra is checked before
        // anything is bound.
        validateIntentAndInit()
        presenter.loadSettings()
        // Listeners are attached after loadSettings so that setting the stored switch states does
        // not call back into the presenter and re-save or track them as user toggles.
        attachListeners()
    }

    override fun onDestroy() {
        // Disposes pending tracking work so no subscription outlives the screen.
        presenter.dispose()
        super.onDestroy()
    }

    override fun setPersonalisedChecked(checked: Boolean) {
        privacySwitch.isChecked = checked
    }

    override fun setNotificationsChecked(checked: Boolean) {
        notificationsSwitch.isChecked = checked
    }

    override fun onBackPressed() {
        // In mandatory mode Back, including the toolbar navigation icon, only shows a toast, so
        // the user must press Finish, which saves the consent version.
        if (isMandatory) {
            showMandatoryToast()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            // Both switches share this listener, so the source is told apart by view id.
            privacySwitch.id -> presenter.onPersonalisedToggled(privacySwitch.isChecked)
            notificationsSwitch.id -> presenter.onNotificationsToggled(notificationsSwitch.isChecked)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The Finish button is hidden in optional mode, so completing setup and saving the
            // version happen only from mandatory mode.
            finishCta.id -> presenter.completeSetup()
            adsPrivacyButton.id -> presenter.onAdsPrivacyClicked(this)
        }
    }

    private fun attachListeners() {
        privacySwitch.setOnCheckedChangeListener(this)
        notificationsSwitch.setOnCheckedChangeListener(this)

        finishCta.setOnClickListener(this)
        adsPrivacyButton.setOnClickListener(this)
    }

    private fun bindContent() {
        introTextView.setClickableText(introText, termsText, {
            navigation.openTerms(this)
        }, false)

        adPrivacyTextView.setClickableText(personalisedText, hereText, {
            navigation.openGoogleAdsPolicy(this)
        })

        videoAdsDescription.setClickableText(videoText, hereText, {
            navigation.openTeadsPolicy(this)
        })

        // Optional mode hides the notifications option and Finish, leaving personalisation and ads
        // settings editable and the screen leavable via Back.
        if (isMandatory) {
            notificationsOption.show()
            notificationsOptionSeparator.show()
            finishCta.show()
        } else {
            notificationsOption.hide()
            notificationsOptionSeparator.hide()
            finishCta.hide()
        }
    }

    private fun View.hide() {
        visibility = View.GONE
    }

    private fun validateIntentAndInit() {
        if (!intent.hasExtra(EXTRA_MODE_MANDATORY)) {
            throw IllegalArgumentException("Missing mandatory extra")
        }
        setupToolbar()
        bindContent()
    }

    private fun View.show() {
        visibility = View.VISIBLE
    }

    private fun showMandatoryToast() {
        // The Finish button's title is inserted into the message so the toast names the button to
        // press.
        val message = getString(R.string.privacy_mandatory_finish, getString(R.string.finish_btn_title))
        Toast.makeText(this, message, Toast.LENGTH_LONG)
            .show()
    }

    private fun setupToolbar() {
        val toolbarTitle = getString(R.string.privacy_activity_title)
        if (isMandatory) {
            ToolbarHelper.styleOnPrimaryToolbar(toolbar, this, toolbarTitle)
        } else {
            ToolbarHelper.styleSurfaceToolbar(toolbar, this, toolbarTitle)
        }
        setSupportActionBar(toolbar)
        // The navigation icon goes through onBackPressed so it obeys the same mandatory-mode
        // block.
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }
}
