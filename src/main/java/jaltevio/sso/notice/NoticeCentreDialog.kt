/*
 * Shows a single message in a bottom-anchored dialog that closes when its button is tapped.
 * newInstance stores the message in the fragment arguments. createContentView inflates the layout
 * and binds the message and the close button to it. onStart sizes the window and sets its
 * animations. show catches any exception from the base show and logs it, so the dialog may simply
 * not appear.
 */
package jaltevio.sso.notice

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.sso.R
import timber.log.Timber

class NoticeCentreDialog : DialogFragment() {

    companion object NoticeCentreFactory {
        private const val KEY_SSO_MESSAGE = "SsoMessage"

        /**
         * Keeping the message in arguments lets the framework restore it when the fragment is
         * recreated.
         */
        fun newInstance(noticeMessage: String) = NoticeCentreDialog().apply {
            val bundle = Bundle()
            bundle.putString(KEY_SSO_MESSAGE, noticeMessage)
            arguments = bundle
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return createContentView(inflater, container)
    }

    override fun onStart() {
        super.onStart()
        applyDialogSize()
        dialog?.window?.setWindowAnimations(
            R.style.NoticeCentreWindowAnimations
        )
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (ex: Exception) {
            Timber.d("Ignore... better loose the dialog then crash the app [$ex]")
        }
    }

    private fun bindCloseButton(view: View) {
        view.findViewById<View>(R.id.sso_notice_centre_close_button).setOnClickListener { onCloseClicked() }
    }

    private fun onCloseClicked() {
        dismiss()
    }

    private fun bindMessage(view: View) {
        val mainText = view.findViewById<AppCompatTextView>(R.id.sso_notice_centre_main_text)
        // If the argument is missing, the text view gets null and shows nothing.
        mainText.text = arguments?.getString(KEY_SSO_MESSAGE)
    }

    private fun applyDialogSize() {
        dialog?.window?.run {
            setGravity(Gravity.BOTTOM)
            val width = resources.getDimensionPixelSize(R.dimen.sso_notice_centre_min_width)
            // A width of 0 px fills the window width; any other value is used as a fixed width in
            // pixels.
            val targetWidth = if (0 == width) ViewGroup.LayoutParams.MATCH_PARENT else width
            setLayout(targetWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.jaltevio_sso_notice_centre, container, false)
            .apply {
                bindMessage(this)
                bindCloseButton(this)
            }
    }
}
