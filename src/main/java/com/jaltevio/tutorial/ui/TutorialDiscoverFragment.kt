/*
 * Plays the tutorial's discover animation in a Lottie view and recolours named shape paths inside
 * it. When the view is created, the animation view gets the raw animation resource and a reference
 * to prepareLottieTinting. That function builds two lists of outlines to tint. The first list
 * names single groups inside layers. The second list names the same kind of paths limited to
 * integer ranges.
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
import com.jaltevio.tutorial.databinding.TutorialDiscoverFragmentBinding

class TutorialDiscoverFragment : Fragment(R.layout.tutorial_discover_fragment) {

    private val binding by viewBinding(TutorialDiscoverFragmentBinding::bind)

    /**
     * Lifecycle
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tint builder is passed as a function reference, not as its result, so the extension
        // decides when to build the lists.
        binding.lavTutorialDiscover.setTintedAnimation(R.raw.lottie_tutorial_discover, ::prepareLottieTinting)
    }

    /**
     * Returns a pair: single-group outlines first, then range-limited outlines. Entries ending in
     * true set the extra Boolean in the constructor; the other entries leave it at its default.
     */
    private fun prepareLottieTinting(): Pair<List<TintOutline>, List<TintRangeOutline>> {
        val tabBarTickColor = listOf(
            TintOutline("Tick Outlines", "Group 2", "Fill 1"),
            TintOutline("TabBar Outlines", "Group 1", "Fill 1"),
            TintOutline("Highlight Outlines", "Group 1", "Fill 1"),
            TintOutline("News Outlines", "Group 1", "Fill 1", true),
            TintOutline("Football Outlines", "Group 9", "Fill 1", true),
            TintOutline("Celebrity Outlines", "Group 1", "Fill 1", true),
            TintOutline("TV Outlines", "Group 1", "Fill 1", true),
            TintOutline("Politics Outlines", "Group 1", "Fill 1", true),
            TintOutline("Games Outlines", "Group 1", "Fill 1", true),
        )
        // One layer can appear several times with separate ranges, giving its groups different
        // treatment. For example, NavigationBarDiscover uses 1..35 with the flag and 36..45
        // without it. TabBar uses 2..15 and 24..29 with the flag and 16..23 without it. The ranges
        // are inclusive, so 36..45 covers ten values.
        val tabBarTickRangeColor = listOf(
            TintRangeOutline("NavigationBarDiscover Outlines", "Group", "Fill 1", (36..45)),
            TintRangeOutline("NavigationBarDiscover Outlines", "Group", "Fill 1", (1..35), true),
            TintRangeOutline("News Outlines", "Group", "Fill 1", (2..5)),
            TintRangeOutline("Football Outlines", "Group", "Fill 1", (1..8)),
            TintRangeOutline("Celebrity Outlines", "Group", "Fill 1", (2..10)),
            TintRangeOutline("TV Outlines", "Group", "Fill 1", (2..3)),
            TintRangeOutline("Politics Outlines", "Group", "Fill 1", (2..9)),
            TintRangeOutline("Games Outlines", "Group", "Fill 1", (2..11)),
            TintRangeOutline("TabBar Outlines", "Group", "Fill 1", (16..23)),
            TintRangeOutline("TabBar Outlines", "Group", "Fill 1", (2..15), true),
            TintRangeOutline("TabBar Outlines", "Group", "Fill 1", (24..29), true),
            TintRangeOutline("MyNews Outlines", "Group", "Fill 1", (1..4)),
        )
        return tabBarTickColor to tabBarTickRangeColor
    }
}
