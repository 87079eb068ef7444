package com.jaltevio.podcasts.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.playback.PodcastsManager;
import app.podcasts.resources.R;

/**
 * The media notification of the playback service: in the foreground while playing, with a pause
 * action that sends the service's CMD_PAUSE command.
 */
public class NotificationManager {
  private static final int NOTIFICATION_ID = 0x504f44;
  private static final String CHANNEL_ID = "podcast_playback";

  private final PodcastsService service;
  private final MediaControllerCompat controller;
  private final NotificationManagerCompat notifications;

  public NotificationManager(PodcastsService service) throws RemoteException {
    this.service = service;
    this.controller = new MediaControllerCompat(service, service.getSessionToken());
    this.notifications = NotificationManagerCompat.from(service);
    if (Build.VERSION.SDK_INT >= 26) {
      notifications.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
          service.getString(R.string.podcast_notification_channel),
          android.app.NotificationManager.IMPORTANCE_LOW));
    }
  }

  /**
   * Shows the current episode. Playing or buffering puts the service in the foreground; other
   * states leave the notification as a plain one.
   */
  public void refresh() {
    MediaMetadataCompat metadata = controller.getMetadata();
    PlaybackStateCompat state = controller.getPlaybackState();
    if (metadata == null || state == null) {
      return;
    }
    boolean playing = state.getState() == PlaybackStateCompat.STATE_PLAYING
        || state.getState() == PlaybackStateCompat.STATE_BUFFERING;
    Notification notification = build(metadata.getDescription(), playing);
    if (playing) {
      service.startForeground(NOTIFICATION_ID, notification);
    } else if (state.getState() == PlaybackStateCompat.STATE_PAUSED) {
      notifications.notify(NOTIFICATION_ID, notification);
    }
  }

  public void stop() {
    service.stopForeground(true);
    notifications.cancel(NOTIFICATION_ID);
  }

  private Notification build(MediaDescriptionCompat description, boolean playing) {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(service, CHANNEL_ID)
        .setSmallIcon(PodcastsManager.getConfig().getNotificationIcon())
        .setContentTitle(description.getTitle())
        .setContentText(description.getSubtitle())
        .setContentIntent(controller.getSessionActivity())
        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        .setOnlyAlertOnce(true)
        .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
            .setMediaSession(service.getSessionToken()));
    if (playing) {
      Intent pause = new Intent("com.example.podcast.ACTION_CMD")
          .setPackage(service.getPackageName())
          .putExtra("CMD_NAME", "CMD_PAUSE");
      PendingIntent pauseIntent = PendingIntent.getBroadcast(service, 100, pause,
          PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      builder.addAction(R.drawable.ic_pod_pause, service.getString(R.string.podcast_notification_pause), pauseIntent);
    }
    return builder.build();
  }
}
