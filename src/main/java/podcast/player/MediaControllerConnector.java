/*
 * Bridges the activity's MediaControllerCompat into a PublishSubject of updates, which other
 * classes read through getUpdates. connect listens to the host's events, and each event runs
 * onConnected. When the activity is present, the fragment is attached and the media browser is
 * connected, onConnected pushes the controller's current metadata and state and then registers the
 * callback for later changes. Both paths wrap only non-null values in MediaControllerUpdate
 * objects, and disposing the connect subscription unregisters the callback.
 */
package podcast.player;

import android.app.Activity;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import timber.log.Timber;

public class MediaControllerConnector {

    /**
     * Each factory fills one field and leaves the other null, so consumers check which one is
     * present, as PlayingStateTracker does with playbackState.
     */
    static class MediaControllerUpdate {

        final MediaMetadataCompat metadata;
        final PlaybackStateCompat playbackState;

        private MediaControllerUpdate(MediaMetadataCompat metadata, PlaybackStateCompat playbackState) {
            this.metadata = metadata;
            this.playbackState = playbackState;
        }

        static MediaControllerUpdate ofMetadata(MediaMetadataCompat metadata) {
            return new MediaControllerUpdate(metadata, null);
        }

        static MediaControllerUpdate ofState(PlaybackStateCompat state) {
            return new MediaControllerUpdate(null, state);
        }

        @Override
        public String toString() {
            return "MediaControllerUpdate{" +
                    "metadata=" + metadata +
                    ", state=" + playbackState +
                    '}';
        }
    }

    private final PodcastsView view;
    private final Scheduler subscribeScheduler;
    private final Scheduler observeScheduler;

    /**
     * PublishSubject replays nothing, so a subscriber sees only the updates emitted after it
     * subscribes.
     */
    private final PublishSubject<MediaControllerUpdate> updates;
    /**
     * Forwards controller changes to the outer methods, which apply the activity and null checks.
     */
    private final MediaControllerCompat.Callback callback = new MediaControllerCompat.Callback() {

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            MediaControllerConnector.this.onMetadataChanged(metadata);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            MediaControllerConnector.this.onPlaybackStateChanged(state);
        }
    };

    public MediaControllerConnector(PodcastsView view, Scheduler subscribeScheduler, Scheduler observeScheduler) {
        this.view = view;
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
        this.updates = PublishSubject.create();
    }

    public PublishSubject<MediaControllerUpdate> getUpdates() {
        return updates;
    }

    /**
     * Subscription happens on subscribeScheduler and events are handled on observeScheduler, and
     * onConnectionTrigger ignores the event's value. doOnDispose ties callback removal to
     * disposing the returned Disposable.
     */
    public Disposable connect() {
        return view.getPlayerHost()
                .getEvents()
                .doOnDispose(this::unregisterCallback)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(e -> onConnectionTrigger(e));
    }

    private void onConnectionTrigger(Object e) throws Exception {
        onConnected();
    }

    private void onConnected() {
        Activity activity = view.getViewActivity();

        if (activity == null) return;

        // The cast requires the view to be a PodcastsListFragment; any other PodcastsView
        // implementation fails here with ClassCastException.
        if (((PodcastsListFragment) view).isDetached()) return;
        if (!view.getPlayerHost().getMediaBrowser().isConnected()) return;

        MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(activity);

        Timber.d("onConnected, mediaController==null? %s", mediaController == null);
        if (mediaController != null) {
            // The current values are pushed before the callback is registered, so subscribers get
            // a snapshot even if the controller never changes afterwards.
            onMetadataChanged(mediaController.getMetadata());
            onPlaybackStateChanged(mediaController.getPlaybackState());
            mediaController.registerCallback(callback);
        }
    }

    /**
     * Null metadata is dropped, so ofMetadata only ever wraps a real value on this path.
     */
    private void onMetadataChanged(MediaMetadataCompat metadata) {
        Timber.d("onMetadataChanged %s", metadata);

        if (view.getViewActivity() == null) {
            Timber.i("onMetadataChanged called when getActivity null," +
                    "this should not happen if the callback was properly unregistered. Ignoring.");
            return;
        }

        if (metadata == null) {
            return;
        }

        updates.onNext(MediaControllerUpdate.ofMetadata(metadata));
    }

    /**
     * Null states are dropped the same way, so every ofState update sent from here carries a
     * state.
     */
    private void onPlaybackStateChanged(PlaybackStateCompat state) {
        Timber.d("onPlaybackStateChanged %s", state);

        if (view.getViewActivity() == null) {
            Timber.i("onPlaybackStateChanged called when getActivity null," +
                    "this should not happen if the callback was properly unregistered. Ignoring.");
            return;
        }

        if (state == null) {
            return;
        }

        updates.onNext(MediaControllerUpdate.ofState(state));
    }

    /**
     * Looks the controller up again from the current activity. If the activity is already null
     * when the subscription is disposed, nothing is unregistered.
     */
    private void unregisterCallback() {
        Activity activity = view.getViewActivity();
        if (activity == null) return;

        Timber.d("#unregisterCallback");
        MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(activity);
        if (mediaController != null) {
            mediaController.unregisterCallback(callback);
        }
    }
}
