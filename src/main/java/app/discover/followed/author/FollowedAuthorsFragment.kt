/*
 * Supplies the author-specific parts of a followed-content screen to its base fragment. These are
 * a colorized empty-state animation, the empty-state title, the analytics name, and a view model
 * built by the authors factory held in DiscoverConfigHolder.
 */
package app.discover.followed.author

import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieAnimationView
import app.DiscoverConfigHolder
import com.jaltevio.discover.R
import app.followed.content.FollowedContentFragment
import app.followed.content.FollowedContentViewModel
import com.jaltevio.discover.util.LottieColorizer

class FollowedAuthorsFragment : FollowedContentFragment() {

    override fun showEmptyAnimation(lottieAnimationView: LottieAnimationView) {
        // context!! throws if the fragment is not attached when the base asks for the empty
        // animation.
        LottieColorizer.applyAuthorColors(context!!,
                R.raw.follow_an_authors,
                R.color.colorPrimaryVariant,
                R.color.colorPrimaryOnSurface,
                R.color.colorSurface,
                R.color.textColorSecondary,
                lottieAnimationView)
    }

    override fun getEmptyTitleRes(): Int {
        return R.string.discover_followed_authors_empty
    }

    override fun getAnalyticsName() = getString(R.string.discover_authors_title)

    override fun createViewModel(): FollowedContentViewModel {
        // The provider is scoped to this fragment, so it hands back the same view model instance
        // while the fragment's store lives, for example across a rotation.
        return ViewModelProvider(this, DiscoverConfigHolder.authorsModel).get(FollowedContentViewModel::class.java)
    }

    companion object {

        fun create(): FollowedAuthorsFragment {
            return FollowedAuthorsFragment()
        }
    }

}
