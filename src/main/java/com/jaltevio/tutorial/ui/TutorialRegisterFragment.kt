/*
 * Shows the registration step of the tutorial: three buttons and a label with legal links. The
 * buttons are Not now, Google and Sign in. Each click closes the host activity, and the Google and
 * Sign in buttons then forward to the view model shared with that activity. In the label, the
 * terms and privacy phrases are tied to lambdas that call the matching view model methods.
 */
package com.jaltevio.tutorial.ui

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.jaltevio.sharedui.ext.setTextLinks
import com.jaltevio.sharedui.ext.viewBinding
import com.jaltevio.tutorial.R
import com.jaltevio.tutorial.databinding.TutorialRegisterFragmentBinding
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import reactivecircus.flowbinding.android.view.clicks

class TutorialRegisterFragment : Fragment(R.layout.tutorial_register_fragment) {
    private val binding by viewBinding(TutorialRegisterFragmentBinding::bind)

    /**
     * Scoped to the host activity, so every fragment in that activity that uses activityViewModels
     * gets this same instance.
     */
    private val viewModel by activityViewModels<TutorialViewModel>()

    /**
     * Lifecycle
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Collected in the view lifecycle's scope, so these collectors stop when the fragment's
        // view is destroyed.
        binding.btnTutorialRegisterNotNow.clicks()
            .onEach {
                // Not now only closes the activity and tells the view model nothing.
                requireActivity().finish()
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        binding.btnTutorialRegisterGoogle.clicks()
            .onEach {
                // finish only asks the activity to close and does not stop this block, so
                // onGoogleRegister still runs after it.
                requireActivity().finish()
                viewModel.onGoogleRegister()
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        binding.btnTutorialRegisterSignIn.clicks()
            .onEach {
                requireActivity().finish()
                viewModel.onSignIn()
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        // Each phrase is paired with the lambda to run for it. Both phrases come from string
        // resources.
        val termsText = getString(R.string.legal_highlight_terms)
        val privacyText = getString(R.string.legal_highlight_privacy)
        val termsAction = { viewModel.openTerms() }
        val privacyAction = { viewModel.openPrivacy() }
        // The link colour is set on the label before the links are applied.
        binding.lblTutorialRegisterTerms.setLinkTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        binding.lblTutorialRegisterTerms.setTextLinks(
            termsText to termsAction,
            privacyText to privacyAction
        )
    }
}
