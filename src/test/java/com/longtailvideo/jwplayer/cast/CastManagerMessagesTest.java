/*
 * Checks what CastManager shows and which provider is active when a cast device is chosen and a
 * session starts or ends. The manager is built over a laid-out FrameLayout, and the test injects
 * its own PlayerManager so it can read the active provider type. The route callback and session
 * listener are called directly, in the order the router and the cast framework would call them.
 * castDevice publishes a named route through a route provider, so onRouteSelected gets a real
 * RouteInfo. With a cast provider, the player switches to casting and an overlay names the device.
 * Without one, a toast says casting is unsupported and the player stays local.
 */
package com.longtailvideo.jwplayer.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.framework.CastSession;
import com.longtailvideo.jwplayer.CastMenu;
import com.longtailvideo.jwplayer.MediaControls;
import com.longtailvideo.jwplayer.core.AdController;
import com.longtailvideo.jwplayer.core.PlaybackController;
import com.longtailvideo.jwplayer.core.PlayerManager;
import com.longtailvideo.jwplayer.core.eventbus.dispatch.EventDispatcher;
import com.longtailvideo.jwplayer.core.eventbus.types.CaptionsEvent;
import com.longtailvideo.jwplayer.core.eventbus.types.PlaylistEvent;
import com.longtailvideo.jwplayer.core.providers.Provider2;
import com.longtailvideo.jwplayer.core.providers.ProviderType;
import com.longtailvideo.jwplayer.entitlements.CastSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CastManagerMessagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FrameLayout container;
    private PlayerManager playerManager;
    private MediaControls mediaControls;

    @Before
    public void setUp() {
        container = new FrameLayout(app);
        // Gives the container real bounds before the manager adds its overlay. A view that was
        // never laid out has zero width and height.
        container.layout(0, 0, 1280, 700);
        // Holds a local and a cast provider. The tests read getActiveProviderType from this
        // instance.
        playerManager = new PlayerManager(new Provider2("local"), new Provider2("cast"), new CastSettings(null));
        mediaControls = new MediaControls();
    }

    private CastManager castManager(Provider2 castProvider) {
        // Only the cast provider varies between tests. The second test passes null for it.
        CastManager manager = new CastManager(app, new PlaybackController(Collections.emptyList()), container,
                mediaControls, castProvider, new CastMenu(),
                new EventDispatcher<>(CaptionsEvent.class), new EventDispatcher<>(PlaylistEvent.class),
                null, new AdController());
        // Puts the test's PlayerManager in place of the one the manager holds, so the active
        // provider the tests assert on belongs to this instance.
        manager.playerManager = playerManager;
        return manager;
    }

    /** A cast device published by a route provider, as the media router lists it. */
    private MediaRouter.RouteInfo castDevice(String name) {
        // The framework router backs the support library's system routes.
        app.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        MediaRouter router = MediaRouter.getInstance(app);
        // An empty anonymous subclass is enough, because its routes come only from the descriptor
        // set below.
        MediaRouteProvider provider = new MediaRouteProvider(app) {
        };
        // Publishes one route with id "tv", labelled with the given name. castDevice looks the
        // route up by that label.
        provider.setDescriptor(new MediaRouteProviderDescriptor.Builder()
                .addRoute(new MediaRouteDescriptor.Builder("tv", name).build()).build());
        router.addProvider(provider);
        // The router takes in the new provider's routes through the main looper, so the route is
        // only listed after the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        for (MediaRouter.RouteInfo route : router.getRoutes()) {
            if (name.equals(route.getName())) return route;
        }
        // Fails at once if the router never listed the route, so a test does not go on with a null
        // route.
        throw new AssertionError("route not published: " + name);
    }

    @Test
    public void castingToADeviceShowsItsNameOverThePlayer() {
        CastManager manager = castManager(new Provider2("cast"));

        // The route is selected before the session starts, and the overlay text later shows this
        // route's name.
        manager.routeCallback.onRouteSelected(manager.mediaRouter, castDevice("Living Room TV"));
        manager.sessionListener.onSessionStarted(new CastSession(), "session-1");

        assertEquals(ProviderType.CAST_PROVIDER, playerManager.getActiveProviderType());
        // The overlay is expected to be the container's first child, and its first child the
        // label.
        ViewGroup overlay = (ViewGroup) container.getChildAt(0);
        assertNotNull(overlay);
        assertEquals("Casting to Living Room TV", ((TextView) overlay.getChildAt(0)).getText().toString());
        assertEquals(100, ((ViewGroup.MarginLayoutParams) overlay.getChildAt(0).getLayoutParams()).topMargin);

        // Ending the session with code 0 returns the player to its local provider and removes the
        // overlay.
        manager.sessionListener.onSessionEnded(new CastSession(), 0);
        assertEquals(ProviderType.PLAYER_PROVIDER, playerManager.getActiveProviderType());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void aPlayerThatCannotCastSaysSoAndStaysLocal() {
        // A null cast provider means this player cannot cast.
        CastManager manager = castManager(null);

        manager.routeCallback.onRouteSelected(manager.mediaRouter, castDevice("Kitchen speaker"));
        manager.sessionListener.onSessionStarted(new CastSession(), "session-2");

        assertEquals("Casting is not supported for this video", ShadowToast.getTextOfLatestToast());
        assertEquals(ProviderType.PLAYER_PROVIDER, playerManager.getActiveProviderType());
        // No overlay is added when the cast is refused.
        assertEquals(0, container.getChildCount());
    }
}
