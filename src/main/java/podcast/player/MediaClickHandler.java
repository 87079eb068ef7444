/*
 * Turns taps on episode items into media session commands. subscribeClicks keeps only
 * SelectedPodcast events and hands each item to onMediaClicked. That method reads the activity's
 * MediaControllerCompat state and chooses one path: start the tapped media id, send play, report
 * connecting, or show the session's error message. Each helper looks the activity and controller
 * up again and returns quietly when the activity is gone, and all feedback reaches the screen
 * through view.render.
 */
package podcast.player;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import podcast.player.PodcastItem;

import com.jaltevio.podcasts.ui.player.fullscreen.PlaybackErrorFormatter;

import io.reactivex.disposables.Disposable;

import timber.log.Timber;

public class MediaClickHandler {

    private final PodcastsView view;
    private final PlaybackErrorFormatter playerInfo;

    public MediaClickHandler(PodcastsView view, PlaybackErrorFormatter playerInfo) {
        this.view = view;
        this.playerInfo = playerInfo;
    }

    /**
     * With no controller or no playback state, the state counts as STATE_NONE, so a tap made
     * before the session exists still reaches playMediaId.
     */
    private void onMediaClicked(PodcastItem.EpisodeItem item) {
        Activity activity = view.getViewActivity();
        if (activity == null) return;

        Timber.d("onMediaClicked[%s] #1: %s", item.getPlaybackState(), item.getTitle());
        String mediaId = item.getMediaId();

        final MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(activity);
        final PlaybackStateCompat stateObj = mediaController == null ? null : mediaController.getPlaybackState();
        int state = stateObj == null
                ? PlaybackStateCompat.STATE_NONE
                : stateObj.getState();

        Timber.d("Play button pressed, in state %s", state);
        // Stopped, none and paused start the tapped id. Playing and buffering send play, and
        // switch media only for a new selection. Connecting sends play and shows a snackbar, and
        // an error shows the formatted message. Other states, such as rewinding or skipping, do
        // nothing.
        switch (state) {
            case PlaybackStateCompat.STATE_STOPPED:
            case PlaybackStateCompat.STATE_NONE:
            case PlaybackStateCompat.STATE_PAUSED:
                playMediaId(mediaId);
                break;
            case PlaybackStateCompat.STATE_PLAYING:
            case PlaybackStateCompat.STATE_BUFFERING:
                resume();
                if (isNewSelection(item, mediaController)) {
                    playMediaId(item.getMediaId());
                }
                break;
            case PlaybackStateCompat.STATE_CONNECTING:
                resume();
                showConnecting();
                break;
            case PlaybackStateCompat.STATE_ERROR:
                showPlaybackError(stateObj);
                break;
        }
    }

    private void resume() {
        Activity activity = view.getViewActivity();
        if (activity == null) return;
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller != null) {
            controller.getTransportControls().play();
        }
    }

    /**
     * Renders updateRequiredState whenever the activity exists, whether or not a controller was
     * found to receive playFromMediaId.
     */
    private void playMediaId(String mediaId) {
        Activity activity = view.getViewActivity();
        if (activity == null) return;

        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller != null) {
            controller.getTransportControls().playFromMediaId(mediaId, Bundle.EMPTY);
        }

        view.render(PodcastsView.PodcastsViewState.updateRequiredState());
    }

    private void showPlaybackError(PlaybackStateCompat stateObj) {
        String errorMessage = playerInfo.getErrorMessage(stateObj);
        view.render(PodcastsView.PodcastsViewState.snackBarState(errorMessage));
    }

    private void showConnecting() {
        view.render(PodcastsView.PodcastsViewState.snackBarState("Connecting..."));
    }

    /**
     * A selection is new only when the item's own state is 0, the value of STATE_NONE, and the
     * controller has no metadata or its metadata names a different media id. The only caller runs
     * this after a non-null controller reported playing or buffering, so controller is not null
     * here.
     */
    private boolean isNewSelection(PodcastItem.EpisodeItem item, MediaControllerCompat controller) {
        String selectedId = item.getMediaId();
        return item.getPlaybackState() == 0 && (controller.getMetadata() == null
                || !selectedId.equals(controller.getMetadata().getDescription().getMediaId()));
    }

    /**
     * An error from the click stream is logged and ends the subscription, so later taps are not
     * handled.
     */
    public Disposable subscribeClicks() {
        return view.observeMedia()
                .filter(items -> items instanceof PlayerEvent.SelectedPodcast)
                .map(PlayerEvent::getItem)
                .subscribe(this::onMediaClicked, Timber::e);
    }
}
