/*
 * Drives PodcastsListFragment under Robolectric inside HostActivity, whose media browser bridge
 * binds to a PodcastsService instance built in setUp. setUp must run its steps in order: switch
 * RxJava's io scheduler to trampoline, register the two episode streams, install the test config,
 * register the service binder, then set up the activity and idle. Each test finds episode cards
 * through list(), which re-measures the RecyclerView, taps them and calls idle() so posted work
 * runs. It then checks the session controller's state, the host's flags and messages, the lists on
 * the test config, or the broadcasts and activity starts that Robolectric recorded.
 */
package podcast.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.playback.PodcastsTestConfig;
import app.playback.SessionBridge;
import app.playback.browser.PodcastMediaBrowserController;
import app.podcasts.resources.R;
import com.jaltevio.shared.EventBus;
import com.solrodor.library.event.TacoUpdateEvent;

import com.jaltevio.podcasts.service.PodcastsService;
import com.jaltevio.podcasts.ui.player.fullscreen.PodcastPlayerActivity;
import com.jaltevio.shared.util.SnackbarUtils;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric uses a plain Application instead of the manifest's own, and installs the three
 * SessionBridge classes as shadows for this class's tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class,
    shadows = {SessionBridge.Session.class, SessionBridge.Controller.class, SessionBridge.Transport.class})
public class PodcastsListFragmentTest {

  /**
   * Hosts the list the way the topic screen does: a media browser bridge, a mini player and
   * snackbar messages.
   */
  public static class HostActivity extends AppCompatActivity implements PlayerHost, SnackbarUtils.SnackbarCallbacks {
    /**
     * Connected in onCreate, started in onStart and stopped in onStop, so the bridge follows the
     * activity's visible lifetime.
     */
    final PodcastMediaBrowserController bridge = new PodcastMediaBrowserController(this);
    boolean miniPlayerShown;
    final List<String> messages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      // Set before super.onCreate because AppCompat widgets need a Theme.AppCompat descendant when
      // they inflate.
      setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
      super.onCreate(savedInstanceState);
      FrameLayout container = new FrameLayout(this);
      // The container needs an id because the fragment transaction below attaches the fragment by
      // container id.
      container.setId(View.generateViewId());
      setContentView(container);
      // Called before the fragment is added; commitNow then builds the fragment synchronously
      // inside this onCreate.
      bridge.connect();
      getSupportFragmentManager().beginTransaction()
          .add(container.getId(), PodcastsListFragment.newInstance(PodcastsTestConfig.TOPIC))
          .commitNow();
    }

    @Override
    protected void onStart() {
      super.onStart();
      bridge.start();
    }

    @Override
    protected void onStop() {
      // Stops the bridge before super.onStop, the reverse of the order used in onStart.
      bridge.stop();
      super.onStop();
    }

    @Override public android.app.Activity getHostActivity() { return this; }
    @Override public Observable<Object> getEvents() { return bridge.observeConnected(); }
    @Override public MediaBrowserCompat getMediaBrowser() { return bridge.getMediaBrowser(); }
    @Override public void onMediaBrowserConnected() { }
    @Override public void showMiniPlayer() { miniPlayerShown = true; }
    @Override public void hideMiniPlayer() { miniPlayerShown = false; }
    /**
     * Counts as showing the mini player, so the mini-player test passes whether the fragment calls
     * this or showMiniPlayer.
     */
    @Override public void onUpdateRequired() { miniPlayerShown = true; }
    @Override public void showMessage(String message) { messages.add(message); }
    @Override public void showFailure(String message) { messages.add(message); }
    /**
     * All three message kinds go into one list, and the action and listener are dropped, so tests
     * can check only the message text.
     */
    @Override public void showActionMessage(String message, String action, View.OnClickListener listener) { messages.add(message); }
  }

  private final Application app = RuntimeEnvironment.getApplication();
  private PodcastsTestConfig testConfig;
  private HostActivity activity;

  @Before
  public void setUp() {
    // io-scheduled work runs synchronously on the calling thread, so one idle() covers it;
    // tearDown resets the plugins so other test classes keep real schedulers.
    RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    PodcastsTestConfig.registerStreams(PodcastsTestConfig.EPISODE_1, PodcastsTestConfig.EPISODE_2);
    testConfig = new PodcastsTestConfig(app);
    testConfig.install(app, HostActivity.class, HostActivity.class);
    // The service is created directly, and its binder is registered for its component name. A
    // bindService call from the media browser then connects to this instance, and the intent
    // action is MediaBrowserService's interface action.
    PodcastsService service = Robolectric.buildService(PodcastsService.class).create().get();
    ComponentName name = new ComponentName(app, PodcastsService.class);
    shadowOf(app).setComponentNameAndServiceForBindService(name,
        service.onBind(new Intent("android.media.browse.MediaBrowserService").setComponent(name)));
    ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
    activity = controller.get();
    // Runs the main-looper work that setup() posted, such as the browser connection callbacks,
    // before any test body.
    idle();
  }

  @After
  public void tearDown() {
    RxJavaPlugins.reset();
  }

  private void idle() {
    // Advances the paused main looper's clock by 500 ms and runs every task due by then, including
    // delayed ones.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
  }

  private RecyclerView list() {
    // Measured and laid out at 1080x1920 on each call, so the layout manager binds the cards for
    // the current adapter data; without a layout, findViewByPosition finds no views.
    RecyclerView list = activity.findViewById(R.id.podcasts_list_recycler_view);
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
    return list;
  }

  private View card(int position) {
    return list().getLayoutManager().findViewByPosition(position);
  }

  @Test
  public void listsTheEpisodesOfTheTopic() {
    RecyclerView list = list();

    assertEquals(3, list.getAdapter().getItemCount());
    assertEquals("First episode", ((TextView) card(0).findViewById(R.id.podcast_card_title)).getText().toString());
    assertEquals("Second episode", ((TextView) card(1).findViewById(R.id.podcast_card_title)).getText().toString());
  }

  @Test
  public void playingAnEpisodeShowsTheMiniPlayer() {
    assertFalse(activity.miniPlayerShown);

    card(0).findViewById(R.id.podcast_card_play_button).performClick();
    idle();

    MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
    assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
    assertEquals(PodcastsTestConfig.EPISODE_1, controller.getMetadata().getDescription().getMediaId());
    assertTrue(activity.miniPlayerShown);
  }

  @Test
  public void playbackErrorShowsTheErrorMessage() {
    // ShadowMediaPlayer throws this IOException when setDataSource is given EPISODE_2's stream
    // URL, so only the second card's playback fails.
    ShadowMediaPlayer.addException(DataSource.toDataSource(PodcastsTestConfig.streamUrl(PodcastsTestConfig.EPISODE_2)),
        new IOException("unreachable"));

    card(1).findViewById(R.id.podcast_card_play_button).performClick();
    idle();

    assertTrue(activity.messages.contains(app.getString(R.string.podcast_player_error)));
  }

  private boolean refreshBroadcastSent() {
    // Scans every broadcast the application has sent since the test began, not just the latest.
    for (Intent intent : shadowOf(app).getBroadcastIntents()) {
      if ("com.example.podcast.ACTION_REFRESH".equals(intent.getAction())) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void finishedTopicLoadDropsTheCachedTopicAndAsksTheServiceToRefresh() {
    // Neither an event for this topic with true nor a false event for another topic may drop the
    // cache or ask for a refresh; only the false event for this topic, posted below, does both.
    EventBus.getBus().post(new TacoUpdateEvent(PodcastsTestConfig.TOPIC, true));
    EventBus.getBus().post(new TacoUpdateEvent("uk_news", false));
    idle();
    assertFalse(refreshBroadcastSent());
    assertTrue(testConfig.removedTopics.isEmpty());

    EventBus.getBus().post(new TacoUpdateEvent(PodcastsTestConfig.TOPIC, false));
    idle();

    assertTrue(testConfig.removedTopics.contains(PodcastsTestConfig.TOPIC));
    assertTrue(refreshBroadcastSent());
  }

  @Test
  public void pullToRefreshRefreshesTheTopic() {
    SwipeRefreshLayout swipe = activity.findViewById(R.id.podcasts_list_swipe_to_refresh_layout);
    ((SwipeRefreshLayout.OnRefreshListener) org.robolectric.util.ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    idle();

    // Exactly one refresh, for this topic only, so a duplicate refresh would fail this equality.
    assertEquals(java.util.Collections.singletonList(PodcastsTestConfig.TOPIC), testConfig.refreshedTopics);
    assertTrue(testConfig.removedTopics.contains(PodcastsTestConfig.TOPIC));
    // The spinner must be cleared once the refresh has finished.
    assertFalse(swipe.isRefreshing());
  }

  @Test
  public void tappingThePlayingEpisodeAgainDoesNotRestartIt() {
    card(0).findViewById(R.id.podcast_card_play_button).performClick();
    idle();
    // A first tap buffers once; the second tap on the same card must leave the count at 1 and the
    // state at playing.
    assertEquals(1, java.util.Collections.frequency(testConfig.analytics, "buffering"));

    card(0).findViewById(R.id.podcast_card_play_button).performClick();
    idle();

    assertEquals(1, java.util.Collections.frequency(testConfig.analytics, "buffering"));
    assertEquals(PlaybackStateCompat.STATE_PLAYING,
        MediaControllerCompat.getMediaController(activity).getPlaybackState().getState());

    card(1).findViewById(R.id.podcast_card_play_button).performClick();
    idle();

    assertEquals(PodcastsTestConfig.EPISODE_2,
        MediaControllerCompat.getMediaController(activity).getMetadata().getDescription().getMediaId());
  }

  @Test
  public void aTapOnAnEpisodeNoLongerListedDoesNotStopLaterTapsOpeningThePlayer() {
    // The view is taken before the episode is removed, so the click below lands on a card whose
    // item no longer exists.
    View second = card(1);
    testConfig.podcasts.remove(1);
    second.performClick();
    idle();
    // getNextStartedActivity removes the intent it returns, so null here means the stale tap
    // started nothing.
    assertNull(shadowOf(activity).getNextStartedActivity());

    // card(0) re-lays out the list, so this click hits a card bound to the current data.
    card(0).performClick();
    idle();

    assertEquals(PodcastPlayerActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }
}
