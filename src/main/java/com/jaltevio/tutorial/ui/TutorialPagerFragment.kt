/*
 * Shows a three-page tutorial in a ViewPager2 with matching tabs. The Next button either advances
 * a page or, on the last page, asks the activity-scoped view model to skip registration. Skip
 * closes the activity. A page-change callback hides Next on the last page for signed-in users. The
 * page count and the last index of 2 are hard-coded separately and must stay in step.
 */
package com.jaltevio.tutorial.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.jaltevio.sharedui.ext.viewBinding
import com.jaltevio.tutorial.R
import com.jaltevio.tutorial.databinding.TutorialPagerFragmentBinding
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import reactivecircus.flowbinding.android.view.clicks

class TutorialPagerFragment : Fragment(R.layout.tutorial_pager_fragment) {

    private val binding by viewBinding(TutorialPagerFragmentBinding::bind)
    private val viewModel: TutorialViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Passing childFragmentManager and the fragment's lifecycle keeps the page fragments owned
        // by this fragment.
        PagerAdapter(childFragmentManager, lifecycle)
            .also { binding.viewPager.adapter = it }

        // One tab is created per adapter item; configureTab leaves each tab unchanged.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) {
                tab, position -> configureTab(tab, position) }.attach()

        // Advance to the next page, or skip registration on the last one
        binding.btnTutorialNext.clicks().onEach {
            with (binding.viewPager) {
                // For example, a tap on page 0 moves to page 1 and a tap on page 1 moves to page
                // 2. A tap on page 2 (index 2 of 3 pages) calls skipRegistration.
                if (currentItem < 2) {
                    currentItem += 1
                } else {
                    viewModel.skipRegistration()
                }
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // Skip finishes the host activity itself rather than navigating.
        binding.btnTutorialSkip.clicks().onEach {
            requireActivity().finish()
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // On page 2 a signed-in user sees no Next button, so skipRegistration cannot be
                // reached from it. Any other page, or a signed-out user, shows it.
                binding.btnTutorialNext.visibility =
                    if (viewModel.isSignedIn() && position == 2) View.GONE else View.VISIBLE
            }
        })
    }

    @Suppress("UNUSED_PARAMETER")
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // Needed for this screen when the TabLayoutMediator requires to configure
        // each tab with its content.
    }

    private inner class PagerAdapter(
        fm: FragmentManager,
        lifecycle: Lifecycle
    ) : FragmentStateAdapter(fm, lifecycle) {

        /**
         * If this changes, the `currentItem < 2` and `position == 2` checks must change too.
         */
        override fun getItemCount(): Int = 3

        /**
         * Ids equal positions, so each page's saved state is keyed by its index.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> WelcomeFragment()
                1 -> TutorialDiscoverFragment()
                else -> TapATagFragment()
            }
        }
    }
}
