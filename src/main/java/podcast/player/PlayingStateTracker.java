/*
 * Watches the shared media update stream for playback errors and shows each one as a snackbar.
 * subscribeErrors passes updates through isError, turns each match into a snackbar state whose
 * message comes from PlaybackErrorFormatter, and renders it on observeScheduler.
 */
package podcast.player;

import android.support.v4.media.session.PlaybackStateCompat;

import com.jaltevio.podcasts.ui.player.fullscreen.PlaybackErrorFormatter;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import timber.log.Timber;

class PlayingStateTracker {

    private final PodcastsView view;
    private final PlaybackErrorFormatter playerInfo;
    private final Scheduler subscribeScheduler;
    private final Scheduler observeScheduler;
    private final Observable<MediaControllerConnector.MediaControllerUpdate> updates;


    PlayingStateTracker(PodcastsView view,
                        PlaybackErrorFormatter playerInfo,
                        Scheduler subscribeScheduler,
                        Scheduler observeScheduler,
                        Observable<MediaControllerConnector.MediaControllerUpdate> updates) {
        this.view = view;
        this.playerInfo = playerInfo;
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
        this.updates = updates;
    }

    /**
     * Errors in the chain are logged and end the subscription.
     */
    public Disposable subscribeErrors() {
        return updates
                .filter(this::isError)
                .map(this::toErrorState)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(view::render, Timber::e);
    }

    /**
     * Rejects updates when the activity is gone, metadata-only updates whose playbackState is
     * null, and every state other than STATE_ERROR. The null check has to come before getState.
     */
    private boolean isError(MediaControllerConnector.MediaControllerUpdate update) {
        return view.getViewActivity() != null
                && update.playbackState != null
                && update.playbackState.getState() == PlaybackStateCompat.STATE_ERROR;
    }

    /**
     * Only reached for error updates, so playbackState is not null here.
     */
    private PodcastsView.PodcastsViewState toErrorState(MediaControllerConnector.MediaControllerUpdate update) {
        String errorMessage = playerInfo.getErrorMessage(update.playbackState);
        return PodcastsView.PodcastsViewState.snackBarState(errorMessage);
    }
}
