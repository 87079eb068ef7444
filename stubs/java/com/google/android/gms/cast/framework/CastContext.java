package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastMediaControlIntent;

/**
 * Stand-in for the Google Cast SDK (play-services-cast-framework), which needs Google Play services
 * on the device and is not used here: the process-wide cast context. It takes the app's cast options
 * from the OptionsProvider the manifest names, and when the user picks a media route of a cast
 * device for that receiver, its session manager starts a session with it (no media reaches the
 * device); letting the route go ends the session.
 */
public class CastContext {

    private static final String OPTIONS_PROVIDER_KEY = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    private static CastContext sharedInstance;

    private final SessionManager sessionManager = new SessionManager();
    private final MediaRouteSelector mergedSelector;
    /** Kept: the media router tells only the routers still held of route changes. */
    private final MediaRouter mediaRouter;

    private CastContext(Context context) {
        CastOptions options = optionsProvider(context).getCastOptions(context);
        mergedSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(options.getReceiverApplicationId()))
                .build();
        Handler handler = new Handler(Looper.getMainLooper());
        mediaRouter = MediaRouter.getInstance(context);
        mediaRouter.addCallback(mergedSelector, new MediaRouter.Callback() {
            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                // Connecting takes a moment: the session starts once every route callback has run.
                handler.post(() -> sessionManager.startSession(handler));
            }

            @Override
            public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {
                sessionManager.endCurrentSession(true);
            }
        });
    }

    /** Throws, as the SDK does, when the manifest names no options provider. */
    public static synchronized CastContext getSharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new CastContext(context.getApplicationContext());
        }
        return sharedInstance;
    }

    private static OptionsProvider optionsProvider(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String name = info.metaData == null ? null : info.metaData.getString(OPTIONS_PROVIDER_KEY);
            if (name == null) {
                throw new IllegalStateException("The manifest's application names no " + OPTIONS_PROVIDER_KEY);
            }
            return (OptionsProvider) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The media routes of cast devices for the app's receiver. */
    public MediaRouteSelector getMergedSelector() {
        return mergedSelector;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
