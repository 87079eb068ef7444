/*
 * Shows the tap-a-tag tutorial page by playing a Lottie raw animation in the layout's animation
 * view once the view exists. setTintedAnimation receives a function reference rather than lists,
 * and the function returns a pair: the first list names single layer outlines, and the second
 * names numbered groups within a range.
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
import com.jaltevio.tutorial.databinding.TutorialTapATagFragmentBinding

class TapATagFragment : Fragment(R.layout.tutorial_tap_a_tag_fragment) {

    private val binding: TutorialTapATagFragmentBinding by viewBinding(TutorialTapATagFragmentBinding::bind)

    // Lottie layers to recolour in the animation
    private fun prepareLottieTinting(): Pair<List<TintOutline>, List<TintRangeOutline>> =
        listOf(
            TintOutline("TagSelected Outlines", "**", "Fill 1"),
            TintOutline("Tag Outlines", "**", "Fill 1"),
            TintOutline("appbarstatusbartags Outlines", "Group 1", "Fill 1"),
            TintOutline("appbarstatusbartags Outlines", "Group 16", "Fill 1"),
            TintOutline("appbarstatusbar Outlines", "Group 19", "Fill 1")
        ) to listOf(
            TintRangeOutline("Tick Outlines", "Group", "Fill 1", IntRange(2, 4)),
            TintRangeOutline("NewTag Outlines", "Group", "Fill 1", IntRange(3, 12)),
            TintRangeOutline("TagList Outlines", "Group", "Fill 1", IntRange(9, 55))
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding is read here rather than in onCreate because it needs the inflated view.
        with(binding.lavTutorialTapATag) {
            setTintedAnimation(R.raw.lottie_follow_a_tags, ::prepareLottieTinting)
        }
    }
}
