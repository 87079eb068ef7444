/*
 * Drives PodcastsService through a MediaControllerCompat built on its session token. It checks
 * playback state, metadata, the foreground notification, idle shutdown, refresh and receiver
 * cleanup. setUp makes io work run inline, registers the two episodes' streams, installs the test
 * config, and creates the service before building the controller. Each test sends transport
 * commands and idles the main looper so state updates arrive before it asserts.
 */
package com.jaltevio.podcasts.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import org.robolectric.RuntimeEnvironment;

import app.playback.PodcastsTestConfig;
import app.playback.SessionBridge;
import app.podcasts.resources.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {SessionBridge.Session.class, SessionBridge.Controller.class, SessionBridge.Transport.class})
public class PodcastsServiceTest {
  private final Application app = RuntimeEnvironment.getApplication();
  // Kept so a test can add episodes to its podcasts list after playback has started.
  private PodcastsTestConfig testConfig;
  private ServiceController<PodcastsService> service;
  private MediaControllerCompat controller;

  @Before
  public void setUp() {
    RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    PodcastsTestConfig.registerStreams(PodcastsTestConfig.EPISODE_1, PodcastsTestConfig.EPISODE_2);
    testConfig = new PodcastsTestConfig(app);
    testConfig.install(app, android.app.Activity.class, android.app.Activity.class);
    service = Robolectric.buildService(PodcastsService.class).create();
    // The session token is read from the created service, so the service must be created first.
    controller = new MediaControllerCompat(app, service.get().getSessionToken());
  }

  @After
  public void tearDown() {
    RxJavaPlugins.reset();
  }

  private void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void playFromMediaIdStartsTheServiceAndPlays() {
    controller.getTransportControls().playFromMediaId(PodcastsTestConfig.EPISODE_1, Bundle.EMPTY);
    idle();

    assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
    assertEquals(PodcastsTestConfig.EPISODE_1, controller.getMetadata().getDescription().getMediaId());
    // The play command makes the service start itself, which the shadow application records as a
    // started service.
    Intent started = shadowOf(app).getNextStartedService();
    assertNotNull(started);
    assertEquals(PodcastsService.class.getName(), started.getComponent().getClassName());
  }

  @Test
  public void pausedServiceStopsItselfAfterItsIdleTime() {
    controller.getTransportControls().playFromMediaId(PodcastsTestConfig.EPISODE_1, Bundle.EMPTY);
    idle();
    controller.getTransportControls().pause();
    idle();
    assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.getPlaybackState().getState());

    // Still running 29 seconds after the pause, stopped by 31 seconds: the idle timeout lies
    // between those two times.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
    assertFalse(shadowOf(service.get()).isStoppedBySelf());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertTrue(shadowOf(service.get()).isStoppedBySelf());
  }

  @Test
  public void refreshBroadcastRereadsTheEpisodes() {
    controller.getTransportControls().playFromMediaId(PodcastsTestConfig.EPISODE_1, Bundle.EMPTY);
    idle();
    // The third stream and episode are added only after playback began, so the service can learn
    // of them only through the refresh broadcast.
    PodcastsTestConfig.registerStreams("podcast_3");
    testConfig.podcasts.add(PodcastsTestConfig.podcast("podcast_3", "Third episode"));

    // The action string must match the one the service's receiver listens for; idling delivers the
    // broadcast.
    app.sendBroadcast(new Intent("com.example.podcast.ACTION_REFRESH"));
    idle();
    controller.getTransportControls().playFromMediaId("podcast_3", Bundle.EMPTY);
    idle();

    assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
    assertEquals("podcast_3", controller.getMetadata().getDescription().getMediaId());
  }

  @Test
  public void streamThatCannotBeOpenedEndsInTheErrorState() {
    // Opening EPISODE_2's stream URL throws in the shadow player, and the service must report that
    // as STATE_ERROR with its resource error message.
    ShadowMediaPlayer.addException(DataSource.toDataSource(PodcastsTestConfig.streamUrl(PodcastsTestConfig.EPISODE_2)),
        new IOException("unreachable"));

    controller.getTransportControls().playFromMediaId(PodcastsTestConfig.EPISODE_2, Bundle.EMPTY);
    idle();

    PlaybackStateCompat state = controller.getPlaybackState();
    assertEquals(PlaybackStateCompat.STATE_ERROR, state.getState());
    assertEquals(app.getString(R.string.podcast_player_error), state.getErrorMessage().toString());
  }

  @Test
  public void playingRunsInTheForegroundAndTheNotificationPauses() throws Exception {
    controller.getTransportControls().playFromMediaId(PodcastsTestConfig.EPISODE_1, Bundle.EMPTY);
    idle();

    Notification notification = shadowOf(service.get()).getLastForegroundNotification();
    assertNotNull(notification);
    // The notification title comes from the playing episode's metadata.
    assertEquals("First episode", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

    // Sending the first action's intent pauses playback and takes the service out of the
    // foreground.
    notification.actions[0].actionIntent.send();
    idle();

    assertEquals(PlaybackStateCompat.STATE_PAUSED, controller.getPlaybackState().getState());
    assertTrue(shadowOf(service.get()).isForegroundStopped());
  }

  @Test
  public void destroyingThePlayingServiceLeavesNoReceiverRegistered() {
    controller.getTransportControls().playFromMediaId(PodcastsTestConfig.EPISODE_1, Bundle.EMPTY);
    idle();

    // destroy runs onDestroy while playback is still going, so any receiver registered during
    // playback must be removed there.
    service.destroy();

    for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
      // Matching on a class name prefix also catches inner and anonymous receiver classes of
      // PodcastsService.
      assertFalse(wrapper.getBroadcastReceiver().getClass().getName().startsWith(PodcastsService.class.getName()));
    }
  }
}
