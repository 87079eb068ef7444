/*
 * Shows the privacy notice as a non-cancellable dialog anchored to the bottom of the screen. It
 * has Accept and Manage buttons and a footer linking to the terms and the privacy policy. Callers
 * create it through showDialog and then call setCallback on the returned instance. Each button
 * reports to the callback and then dismisses the dialog. show swallows IllegalStateException, so a
 * show at a bad moment loses the dialog instead of crashing the app.
 */
package com.solrodor.news.privacy

import timber.log.Timber
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.jaltevio.corkbeo.R
import com.jaltevio.sharedui.ext.setTextLinks

class PrivacyDialogFragment : DialogFragment() {

    interface Callback {
        fun onAccept()
        fun onManage()
    }

    /**
     * Must be set before either button is clicked, because reading an unset lateinit throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var callback: Callback

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    private fun onAcceptClicked() {
        // The callback runs before dismiss is requested.
        callback.onAccept()
        dismiss()
    }

    private fun onManageClicked() {
        callback.onManage()
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Window.requestFeature must be called before the content view is set, so it is done here
        // before the layout is inflated.
        dialog?.window?.requestFeature(STYLE_NO_TITLE)
        return inflater.inflate(R.layout.privacy_alert_layout, container, false)
            .also { view ->
                view.findViewById<TextView>(R.id.privacy_dialog_footer).apply {
                    // Both links go on the same footer text, in one pass so neither replaces the
                    // other.
                    text = alertFooterText
                    // Each pair links a substring of the footer to an action. The substrings must
                    // appear verbatim in alertFooterText, or that link cannot be matched.
                    setTextLinks(
                        alertTermsText to { PrivacyNavigator().openTerms(requireContext()) },
                        privacyPolicyText to { PrivacyNavigator().openPrivacyPolicy(requireContext()) }
                    )
                }
                val acceptButton = view.findViewById<View>(R.id.privacy_accept_button)
                // Both buttons route through methods that notify the callback and then dismiss, so
                // a press is reported once before the dialog closes.
                acceptButton.setOnClickListener { this.onAcceptClicked() }
                val manageOptionsButton = view.findViewById<View>(R.id.privacy_manage_button)
                manageOptionsButton.setOnClickListener { this.onManageClicked() }
            }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            val minWidth = resources.getDimensionPixelSize(R.dimen.privacy_dialog_min_width)
            // A minimum width of 0 lets the dialog span the full width
            setLayout(
                if (minWidth == 0) ViewGroup.LayoutParams.MATCH_PARENT else minWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setWindowAnimations(R.style.PrivacyWindowAnimation)
        }
    }

    /**
     * FragmentManager throws IllegalStateException when the show transaction is committed after
     * state has been saved. That case is only logged here.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (ise: IllegalStateException) {
            Timber.d("Ignore... better loose the dialog then crash the app")
        }
    }

    companion object {

        @JvmStatic
        fun showDialog(fragmentManager: FragmentManager): PrivacyDialogFragment {
            return PrivacyDialogFragment().apply {
                // With isCancelable set to false, back presses and outside taps do not dismiss the
                // dialog, so only the two buttons close it. The fixed tag lets the fragment be
                // found again by tag.
                isCancelable = false
                show(fragmentManager, "PrivacySetupDialogFragment")
            }
        }
    }
}
