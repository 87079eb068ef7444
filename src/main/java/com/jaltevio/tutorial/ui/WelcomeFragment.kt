/*
 * Shows the welcome tutorial page, loading its Lottie animation with recoloured layers once the
 * view has been created.
 */
package com.jaltevio.tutorial.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.jaltevio.sharedui.lottie.model.TintOutline
import com.jaltevio.sharedui.lottie.model.TintRangeOutline
import com.jaltevio.sharedui.ext.setTintedAnimation
import com.jaltevio.sharedui.ext.viewBinding
import com.jaltevio.tutorial.R
import com.jaltevio.tutorial.databinding.TutorialWelcomeFragmentBinding

class WelcomeFragment : Fragment(R.layout.tutorial_welcome_fragment) {

    private val binding: TutorialWelcomeFragmentBinding by viewBinding(TutorialWelcomeFragmentBinding::bind)

    // Lottie layers to recolour in the animation
    private fun prepareLottieTinting(): Pair<List<TintOutline>, List<TintRangeOutline>> =
        listOf(
            TintOutline("PoliticsTopic Outlines", "**", "Fill 1"),
            TintOutline("Selector Outlines", "**", "Fill 1")
        ) to listOf(
            TintRangeOutline("NavigationBar Outlines", "Group", "Fill 1", IntRange(36, 45)),
            TintRangeOutline("NavigationBar Outlines", "Group", "Fill 1", IntRange(1, 35), true)
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding is used only after view creation, since it binds to the inflated layout.
        with(binding.lavTutorialWelcome) {
            setTintedAnimation(R.raw.lottie_tutorial_welcome, ::prepareLottieTinting)
        }
    }
}
