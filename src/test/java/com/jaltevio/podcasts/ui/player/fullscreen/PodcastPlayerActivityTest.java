/*
 * Drives the full-screen podcast player under Robolectric against a PodcastsService created in the
 * test process, and checks that the player's buttons change the media session's playback state and
 * current episode. setUp registers two episode streams and installs the test configuration. It
 * then builds the service and registers its binder, so that any bind to the service's
 * ComponentName gets it, and starts the first episode through a MediaControllerCompat on the
 * service's session token. Each test opens the activity with a media description through open,
 * presses views through click, and reads the state from the controller the activity holds. idle
 * moves the main looper's clock forward 500 ms, so session callbacks due in that window run before
 * the next assertion.
 */
package com.jaltevio.podcasts.ui.player.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.TextView;

import app.playback.PodcastsTestConfig;
import app.playback.SessionBridge;
import app.podcasts.resources.R;

import com.jaltevio.podcasts.service.PodcastsService;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class,
    shadows = {SessionBridge.Session.class, SessionBridge.Controller.class, SessionBridge.Transport.class})
public class PodcastPlayerActivityTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private PodcastsTestConfig testConfig;
  private MediaControllerCompat session;
  private PodcastPlayerActivity activity;

  @Before
  public void setUp() {
    // Every io() scheduler becomes trampoline, so background work runs at once on the calling
    // thread. tearDown resets the plugins so the next test starts with the normal schedulers.
    RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    PodcastsTestConfig.registerStreams(PodcastsTestConfig.EPISODE_1, PodcastsTestConfig.EPISODE_2);
    testConfig = new PodcastsTestConfig(app);
    testConfig.install(app, PodcastPlayerActivity.class, PodcastPlayerActivity.class);
    PodcastsService service = Robolectric.buildService(PodcastsService.class).create().get();
    ComponentName name = new ComponentName(app, PodcastsService.class);
    // The binder comes from onBind with the media browser service action, the same kind of intent
    // a MediaBrowser connection sends. Robolectric then returns this binder to any bindService
    // call for that component.
    shadowOf(app).setComponentNameAndServiceForBindService(name,
        service.onBind(new Intent("android.media.browse.MediaBrowserService").setComponent(name)));
    session = new MediaControllerCompat(app, service.getSessionToken());
    // Playback starts before any test opens the activity, so the player attaches to a session that
    // is already playing EPISODE_1.
    session.getTransportControls().playFromMediaId(PodcastsTestConfig.EPISODE_1, Bundle.EMPTY);
    idle();
  }

  private void open(android.support.v4.media.MediaDescriptionCompat description, boolean fromCard) {
    Intent intent = new Intent(app, PodcastPlayerActivity.class)
        .putExtra("extra_media_description", description)
        .putExtra("extra_opened_from_card", fromCard);
    // setup() runs create, start, postCreate, resume and makes the activity visible. The idle that
    // follows lets the controller connection and session callbacks settle.
    activity = Robolectric.buildActivity(PodcastPlayerActivity.class, intent).setup().get();
    idle();
  }

  @After
  public void tearDown() {
    RxJavaPlugins.reset();
  }

  private void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
  }

  private void click(int id) {
    activity.findViewById(id).performClick();
    idle();
  }

  private int state() {
    // This reads the controller the activity set on itself. If the activity never attached one,
    // getMediaController returns null and the chained call throws a NullPointerException.
    return MediaControllerCompat.getMediaController(activity).getPlaybackState().getState();
  }

  @Test
  public void pausesResumesAndSkipsFromThePlayer() {
    // This opens the player on the session's current metadata, which is the episode already
    // playing, and not from a card.
    open(session.getMetadata().getDescription(), false);
    assertEquals("First episode",
        ((TextView) activity.findViewById(R.id.activity_podcast_player_title)).getText().toString());
    assertEquals(PlaybackStateCompat.STATE_PLAYING, state());

    click(R.id.activity_podcast_player_play_pause_button);
    assertEquals(PlaybackStateCompat.STATE_PAUSED, state());

    click(R.id.activity_podcast_player_play_pause_button);
    assertEquals(PlaybackStateCompat.STATE_PLAYING, state());

    assertTrue(activity.findViewById(R.id.activity_podcast_player_skip_next_button).isEnabled());
    click(R.id.activity_podcast_player_skip_next_button);
    assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
    assertEquals("Second episode",
        ((TextView) activity.findViewById(R.id.activity_podcast_player_title)).getText().toString());
  }

  @Test
  public void openedFromACardTheFirstPressPlaysThatEpisode() {
    // This opens from a card for the second entry of testConfig.podcasts while the session is
    // still playing EPISODE_1. The forward button starts disabled because the card's episode is
    // not yet the one in the session.
    open(testConfig.mapper.toMetadata(testConfig.podcasts.get(1)).getDescription(), true);
    assertFalse(activity.findViewById(R.id.activity_podcast_player_forward_button).isEnabled());

    // The first press switches the session to the card's episode (EPISODE_2, as asserted below)
    // rather than pausing EPISODE_1.
    click(R.id.activity_podcast_player_play_pause_button);

    assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
    assertEquals(PodcastsTestConfig.EPISODE_2, session.getMetadata().getDescription().getMediaId());
    assertTrue(activity.findViewById(R.id.activity_podcast_player_forward_button).isEnabled());
  }
}
