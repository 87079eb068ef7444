/*
 * Bundles what the podcast playback feature takes from its host app: the activity classes to
 * launch, the provider source, repository and item mapper, analytics callbacks, a stream of topic
 * update events, drawables and a notification icon resource, a Play Store launcher and a scheduler
 * provider.
 */
package app.playback

import android.content.Context
import android.graphics.drawable.Drawable
import com.jaltevio.podcasts.service.data.PodcastsProviderSource
import com.jaltevio.shared.util.SchedulerProvider
import app.podcasts.playback.ui.TopicUpdateEvent
import app.podcasts.playback.ui.UpdateManagerWrapper
import app.playback.repository.PodcastRepository
import podcast.player.PodcastItemMapper
import io.reactivex.Observable

/**
 * PodcastsManager receives this wrapped in a Single and blocks on it whenever its config property
 * is read.
 */
data class PodcastsConfig(
    val playerActivity: Class<*>,
    val sessionActivity: Class<*>,
    val podcastsProviderSource: PodcastsProviderSource,
    val podcastAnalytics: PlaybackCallbacks,
    val topicUpdatedEvents: Observable<TopicUpdateEvent>,
    val updateManagerWrapper: UpdateManagerWrapper,
    val podcastsRepository: PodcastRepository,
    val viewModelMapper: PodcastItemMapper,
    val placeHolderAppLogo: Drawable,
    val notificationIcon: Int,
    val arrowBackDrawable: Drawable,
    val openPlayStore: (Context) -> Unit,
    val schedulerProvider: SchedulerProvider
)
