/*
 * Connects a MediaBrowserCompat to PodcastsService and reads back the root id and the titles of
 * the root's children. The browse helper builds the service and registers its binder with
 * Robolectric so binding reaches it. It then connects, subscribes to the root, and idles the main
 * looper after each step so the callbacks run. One test browses the installed test episodes. The
 * other turns podcasts off first and expects the empty root with no children.
 */
package com.jaltevio.podcasts.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;

import app.playback.PodcastsManager;
import app.playback.PodcastsTestConfig;
import app.playback.SessionBridge;

import io.reactivex.Single;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class,
    shadows = {SessionBridge.Session.class, SessionBridge.Controller.class, SessionBridge.Transport.class})
public class PodcastsBrowseTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final List<String> titles = new ArrayList<>();
  private MediaBrowserCompat browser;

  @Before
  public void setUp() {
    // Io work runs on the calling thread, so loading finishes inside each call. tearDown resets
    // the plugins for the tests that follow.
    RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    new PodcastsTestConfig(app).install(app, android.app.Activity.class, android.app.Activity.class);
  }

  @After
  public void tearDown() {
    RxJavaPlugins.reset();
  }

  private void browse() {
    PodcastsService service = Robolectric.buildService(PodcastsService.class).create().get();
    ComponentName name = new ComponentName(app, PodcastsService.class);
    // The component and binder must be registered before the browser binds, or bindService would
    // find no service; the intent's action is the browse-service action.
    shadowOf(app).setComponentNameAndServiceForBindService(name,
        service.onBind(new Intent("android.media.browse.MediaBrowserService").setComponent(name)));
    browser = new MediaBrowserCompat(app, name, new MediaBrowserCompat.ConnectionCallback(), null);
    browser.connect();
    // Connection completes on the main looper, and getRoot is only valid once connected, so the
    // looper is drained before subscribing.
    shadowOf(Looper.getMainLooper()).idle();
    browser.subscribe(browser.getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
      @Override
      public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
        for (MediaBrowserCompat.MediaItem child : children) {
          // Titles are recorded in order; String.valueOf turns a null title into the text "null".
          titles.add(String.valueOf(child.getDescription().getTitle()));
        }
      }
    });
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void browsingListsTheEpisodes() {
    browse();

    assertEquals("__ROOT__", browser.getRoot());
    assertEquals(List.of("First episode", "Second episode"), titles);
  }

  @Test
  public void disabledPodcastsGiveAnEmptyRoot() {
    // Re-initializing with false and the current config turns podcasts off. This must happen
    // before browse() builds the service.
    PodcastsManager.initialize(app, false, Single.just(PodcastsManager.getConfig()));

    browse();

    assertEquals("__EMPTY_ROOT__", browser.getRoot());
    // Under the empty root, the subscription yields no children.
    assertEquals(List.of(), titles);
  }
}
