/*
 * Holds a single global Discover configuration and two lazily built follow factories. initialize
 * must run before config, tagsModel or authorsModel is read, because config is lateinit and
 * reading it first throws. Both factories read from the repository: one gets followed tags, the
 * other followed authors. They share the same follow and unfollow references and the same
 * analytics.
 */
package app

import android.app.Activity
import app.model.ContentSource
import app.model.DiscoverRepository
import app.followed.content.FollowedContentViewModelFactory
import com.jaltevio.discover.util.FragmentHost
import com.jaltevio.shared.util.SchedulerProvider
import io.reactivex.Observable

object DiscoverConfigHolder {

    data class Config(
        val sso: FragmentHost,
        val repository: DiscoverRepository,
        val analytics: Analytics2,
        val navigationProvider: (Activity) -> DiscoverActions,
        val topicsUpdatedObservable: Observable<ContentSource>,
        val schedulerProvider: SchedulerProvider,
        val isTablet: Boolean
    )

    lateinit var config: Config

    @JvmStatic
    fun initialize(config: Config) {
        this.config = config
    }

    /**
     * lazy reads config only on first access, so calling initialize again later does not rebuild
     * an existing factory.
     */
    val tagsModel by lazy {
        FollowedContentViewModelFactory(
            config.repository::getFollowedTags,
            config.repository::unfollowTopics,
            config.repository::followTopics,
            config.analytics
        )
    }

    val authorsModel by lazy {
        FollowedContentViewModelFactory(
            config.repository::getFollowedAuthors,
            config.repository::unfollowTopics,
            config.repository::followTopics,
            config.analytics
        )
    }

}
