/*
 * Exposes podcast items to media browser clients and drives playback through a media session.
 * onCreate builds the repository, metadata loader, playback controller, session and notification
 * manager, and registers a refresh receiver; onDestroy takes them down again. Browsing runs
 * through onGetRoot and then onLoadChildren, which either answers from the repository at once or
 * detaches the result and answers it later through onMediaRetrieved. The controller reports back
 * through PlaybackCallback: resuming activates the session, registers the pause receiver and
 * starts the service, while pausing undoes that and schedules a stop 30 seconds later.
 * onStartCommand handles a pause command or media button intents, and it also reschedules that
 * delayed stop.
 */
package com.jaltevio.podcasts.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import app.playback.PlaybackCallbacks;
import app.playback.PodcastsConfig;
import app.playback.PodcastsManager;

import com.jaltevio.podcasts.service.data.PodcastRepository;
import com.jaltevio.podcasts.service.data.PodcastsProviderSource;
import com.jaltevio.podcasts.service.playback.MetadataLoader;
import com.jaltevio.podcasts.service.playback.PlaybackController;
import com.jaltevio.podcasts.service.playback.PlayerProvider;
import com.jaltevio.shared.util.SchedulerProvider;

import io.reactivex.Scheduler;
import io.reactivex.SingleTransformer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Acts as the controller's PlaybackCallback, so pause, resume and state changes from
 * PlaybackController reach the session, notification and service lifetime here.
 */
public class PodcastsService extends MediaBrowserServiceCompat implements PlaybackController.PlaybackCallback {

    private PodcastRepository podcastRepo;
    private PlaybackController playbackController;
    private CallerValidator callerValidator;

    private MediaSessionCompat mediaSession;
    private Bundle sessionExtras;
    private NotificationManager notificationManager;
    private PauseCommandReceiver pauseReceiver;

    /**
     * Shared by pause, resume, onStartCommand and onDestroy; each caller clears pending messages
     * before scheduling, so at most one delayed stop is queued.
     */
    private final StopDelayHandler delayedStopHandler = new StopDelayHandler(this);

    /**
     * Static and holding only a weak reference, so a queued delayed message does not keep the
     * service instance strongly reachable.
     */
    private static class StopDelayHandler extends Handler {
        private final WeakReference<PodcastsService> serviceRef;

        private StopDelayHandler(PodcastsService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            PodcastsService service = serviceRef.get();
            // When the service is gone or the controller has no player, the message does nothing
            // and the service keeps running.
            if (service != null && service.playbackController.getPlayer() != null) {
                if (service.playbackController.getPlayer().isPlaying()) {
                    Timber.d("Ignoring delayed stop since the media player is in use.");
                    return;
                }
                Timber.d("Stopping service with delay handler.");
                service.stopSelf();
            }
        }
    }

    /**
     * Inner class because it calls the service's registerReceiver and playbackController.
     */
    public class PauseCommandReceiver extends BroadcastReceiver {

        /**
         * The flag makes register and unregister repeatable, because Android throws
         * IllegalArgumentException when unregistering a receiver that is not registered.
         */
        private boolean isRegistered = false;
        private IntentFilter commandFilter = new IntentFilter("com.example.podcast.ACTION_CMD");

        void register() {
            if (!isRegistered) {
                registerReceiver(this, commandFilter);
                isRegistered = true;
            }
        }

        void unregister() {
            if (isRegistered) {
                unregisterReceiver(this);
                isRegistered = false;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String command = intent.getStringExtra("CMD_NAME");
            // Same action and extra name as onStartCommand; any command other than CMD_PAUSE is
            // ignored.
            if ("com.example.podcast.ACTION_CMD".equals(action)) {
                if ("CMD_PAUSE".equals(command)) {
                    playbackController.pause();
                }
            }
        }
    }

    /**
     * Registered in onCreate; forces a repository refresh and reports through onMediaRetrieved
     * with a null result, so only the controller's error state changes.
     */
    private BroadcastReceiver mediaRefreshReceiver = new BroadcastReceiver() {
        private void onRefreshed(boolean success) {
            onMediaRetrieved(success, null, null);
        }

        @Override
        public void onReceive(Context ctx, android.content.Intent intent) {
            Timber.d("#mediaRefreshedReceiver");
            podcastRepo.refresh(success -> onRefreshed(success), true);
        }
    };

    /**
     * Every path ends by sending exactly once to a non-null result, which completes a result
     * detached in onLoadChildren: an empty list plus error status code 1 on failure, or the
     * repository's children of parentId on success.
     */
    private void onMediaRetrieved(boolean success, Result<List<MediaBrowserCompat.MediaItem>> result, String parentId) {
        Timber.d("#onMediaRetrieved %s", success);
        if (!success) {
            playbackController.setError(PlaybackController.PlaybackStatus.error(1, "Unable to retrieve metadata"));
            if (result != null) {
                result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
            }
            return;
        }
        playbackController.setError(null);

        if (result != null) {
            result.sendResult(podcastRepo.getChildren(parentId));
        }
    }

    /**
     * Reorders arguments to suit the loadPodcasts callback.
     */
    private void onChildrenLoaded(Result<List<MediaBrowserCompat.MediaItem>> result, String parentId, boolean success) {
        onMediaRetrieved(success, result, parentId);
    }

    @Override
    public void updateNotification() {
        notificationManager.refresh();
    }

    /**
     * The stop is delayed 30000 ms (30 s) rather than immediate, so a quick resume can cancel it;
     * stopForeground(true) also removes the notification.
     */
    @Override
    public void onPlaybackPaused() {
        mediaSession.setActive(false);
        pauseReceiver.unregister();
        delayedStopHandler.removeCallbacksAndMessages(null);
        delayedStopHandler.sendEmptyMessageDelayed(0, 30000L);
        stopForeground(true);
    }

    @Override
    public void updatePlaybackState(PlaybackStateCompat playbackState) {
        mediaSession.setPlaybackState(playbackState);
    }

    /**
     * startService keeps the service started beyond client bindings, and its onStartCommand queues
     * a 30 s stop again; handleMessage then sees the player still playing and skips the stop.
     */
    @Override
    public void onPlaybackResumed() {
        mediaSession.setActive(true);
        delayedStopHandler.removeCallbacksAndMessages(null);
        pauseReceiver.register();
        startService(new Intent(getApplicationContext(), PodcastsService.class));
    }

    /**
     * Three outcomes: podcasts disabled or caller rejected both give __EMPTY_ROOT__, otherwise
     * __ROOT__; either way a connection is allowed, so media controllers work.
     */
    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        Timber.d("#OnGetRoot: clientPackageName=%s ; clientUid=%s ; rootHints=%s",
                clientPackageName, clientUid, rootHints);

        if (!PodcastsManager.isEnabled()) {
            Timber.d("Podcasts disabled for this app.");
            return new MediaBrowserServiceCompat.BrowserRoot("__EMPTY_ROOT__", null);
        }

        if (!callerValidator.isAllowed(this, clientPackageName, clientUid)) {
            // Browsing not allowed. We still allow controllers to connect to playback.
            Timber.d("OnGetRoot: Browsing NOT ALLOWED for unknown caller. " +
                    "Returning empty browser root so all apps can use MediaController." + clientPackageName);
            return new MediaBrowserServiceCompat.BrowserRoot("__EMPTY_ROOT__", null);
        }

        return new MediaBrowserServiceCompat.BrowserRoot("__ROOT__", null);
    }

    @Override
    public void onLoadChildren(final String parentId, final Result<List<MediaBrowserCompat.MediaItem>> result) {
        Timber.d("#OnLoadChildren: parentMediaId=%s", parentId);

        // Empty-root clients always get an empty list without touching the repository.
        if ("__EMPTY_ROOT__".equals(parentId)) {
            result.sendResult(new ArrayList());
            return;
        }
        if (podcastRepo.isLoaded()) {
            result.sendResult(podcastRepo.getChildren(parentId));
            return;
        }

        // podcasts aren't loaded yet, need to retrieve them
        result.detach();
        podcastRepo.loadPodcasts(success -> onChildrenLoaded(result, parentId, success));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("#onCreate");

        // Scheduler, data source, analytics and session activity all come from the static
        // PodcastsManager config.
        final PodcastsConfig config = PodcastsManager.getConfig();
        final SchedulerProvider schedulerProvider = config.getSchedulerProvider();
        final PodcastsProviderSource podcastsProviderSource = config.getPodcastsProviderSource();

        Scheduler ioScheduler = schedulerProvider.io();
        podcastRepo = new PodcastRepository(podcastsProviderSource, ioScheduler);

        callerValidator = new CallerValidator(this);

        // The callbacks read the mediaSession and playbackController fields, which are assigned
        // further down in onCreate, so they rely on loader events arriving after onCreate has
        // finished.
        MetadataLoader metadataLoader = new MetadataLoader(getApplicationContext(), podcastRepo, new MetadataLoader.MetadataListener() {
            @Override
            public void onMetadataLoaded(MediaMetadataCompat metadata) {
                mediaSession.setMetadata(metadata);
            }

            @Override
            public void onPlayerError(int error) {
                playbackController.onPlayerError();
            }

            @Override
            public void onMetadataFailed() {
                playbackController.setError(PlaybackController.PlaybackStatus.error(1, "Unable to retrieve metadata"));
            }

            @Override
            public void onQueueLoaded(String queueId, List<MediaSessionCompat.QueueItem> queue) {
                mediaSession.setQueue(queue);
                mediaSession.setQueueTitle(queueId);
            }
        });

        SingleTransformer configScheduler = schedulerProvider.singleTransformer();
        PlayerProvider playerProvider = new PlayerProvider(this);
        PlaybackCallbacks podcastAnalytics = config.getPodcastAnalytics();
        playbackController = new PlaybackController(this, getResources(), podcastRepo, metadataLoader, playerProvider, podcastAnalytics , configScheduler);

        mediaSession = new MediaSessionCompat(this, "com.example.podcast.PodcastService");
        // Clients can only connect once the session token is set on the browser service.
        setSessionToken(mediaSession.getSessionToken());
        mediaSession.setCallback(playbackController.getSessionCallback());
        // These flags let the session receive media buttons and transport controls, which reach
        // the controller's session callback.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        Context applicationContext = getApplicationContext();
        Class aClass = config.getSessionActivity();

        Intent intent = new Intent(applicationContext, aClass);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent for request code 99 take
        // this intent's extras instead of creating another.
        PendingIntent pi = PendingIntent.getActivity(applicationContext, 99 /*request code*/, intent, flags);
        mediaSession.setSessionActivity(pi);

        // An empty bundle is attached to the session; nothing else in this service writes to it.
        sessionExtras = new Bundle();
        mediaSession.setExtras(sessionExtras);

        playbackController.setError(null);

        // The RemoteException is rethrown unchecked, so the service fails to create rather than
        // running without notifications.
        try {
            notificationManager = new NotificationManager(this);
        } catch (RemoteException e) {
            throw new IllegalStateException("Could not create a MediaNotificationManager", e);
        }

        IntentFilter filter = new IntentFilter("com.example.podcast.ACTION_REFRESH");
        registerReceiver(mediaRefreshReceiver, filter);
        // Created here but only registered when playback resumes.
        pauseReceiver = new PauseCommandReceiver();
    }

    @Override
    public void onDestroy() {
        Timber.d("#onDestroy");
        // Reverse of onCreate: receivers unregistered, listener cleared, notification stopped,
        // pending stop dropped, and the session callback cleared before the session is released.
        unregisterReceiver(mediaRefreshReceiver);
        pauseReceiver.unregister();
        playbackController.setListener(null);
        notificationManager.stop();
        delayedStopHandler.removeCallbacksAndMessages(null);
        mediaSession.setCallback(null);
        mediaSession.release();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        // The intent is null when the system restarts a START_STICKY service, so only the stop is
        // rescheduled.
        if (startIntent != null) {
            String action = startIntent.getAction();
            String command = startIntent.getStringExtra("CMD_NAME");
            Timber.d("#onStartCommand %s, %s", action, command);
            if ("com.example.podcast.ACTION_CMD".equals(action)) {
                if ("CMD_PAUSE".equals(command)) {
                    playbackController.pause();
                }
            } else {
                // Any other intent is passed to MediaButtonReceiver, which dispatches a contained
                // media key event to the session callback.
                MediaButtonReceiver.handleIntent(mediaSession, startIntent);
            }
        }
        // Every start pushes the stop back: a start at 0 s and another at 20 s leave one stop
        // check at 50 s.
        delayedStopHandler.removeCallbacksAndMessages(null);
        delayedStopHandler.sendEmptyMessageDelayed(0, 30000L);
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }
}
