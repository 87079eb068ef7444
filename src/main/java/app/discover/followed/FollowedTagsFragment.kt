/*
 * Supplies the tag-specific pieces that the shared followed-content screen asks its subclasses
 * for: the analytics screen name, the empty-state Lottie animation and its colours, the view
 * model, and the empty-state title. The view model comes from the tags factory held in
 * DiscoverConfigHolder, so this screen shares its behaviour with the base fragment and differs
 * only in data source and resources.
 */
package app.discover.followed

import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieAnimationView
import app.DiscoverConfigHolder
import app.R
import app.followed.content.FollowedContentFragment
import app.followed.content.FollowedContentViewModel
import com.jaltevio.discover.util.LottieColorizer

class FollowedTagsFragment : FollowedContentFragment() {

    companion object {
        fun newInstance(): FollowedTagsFragment {
            return FollowedTagsFragment()
        }
    }

    override fun getAnalyticsName() = getString(R.string.discover_tags_title)

    override fun showEmptyAnimation(lottieAnimationView: LottieAnimationView) {
        // context!! throws if the fragment is not attached when the empty state is shown; the
        // animation resource and four colour resources are handed to LottieColorizer together with
        // the target view.
        LottieColorizer.applyTagColors(
                context!!,
                R.raw.follow_a_tags,
                R.color.colorPrimaryVariant,
                R.color.colorPrimaryOnSurface,
                R.color.colorSurface,
                R.color.textColorSecondary,
                lottieAnimationView)
    }

    override fun createViewModel(): FollowedContentViewModel {
        // Scoping the provider to this fragment keeps one view model per fragment across
        // configuration changes, created by the tags factory on first request.
        return ViewModelProvider(this, DiscoverConfigHolder.tagsModel)
                .get(FollowedContentViewModel::class.java)
    }

    override fun getEmptyTitleRes(): Int {
        return R.string.discover_followed_tags_empty
    }
}
