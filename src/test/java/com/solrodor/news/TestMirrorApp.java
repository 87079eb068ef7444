package com.solrodor.news;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import androidx.media.MediaBrowserServiceCompat;

import com.jaltevio.podcasts.service.PodcastsService;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.robolectric.Robolectric;

/**
 * MirrorApp as the tests start it. Robolectric creates the application again for every test in one
 * process, while Glide takes the app's view tag id only once per process: the later tests' apps
 * keep the id the first one set. Robolectric binds no service by itself: once the app is set up,
 * the screens' media browser gets the app's podcast service, as the system would bind it.
 */
public class TestMirrorApp extends MirrorApp {
    @Override
    protected void initGlide() {
        try {
            super.initGlide();
        } catch (IllegalArgumentException setByAnEarlierTestsApp) {
            // The id is already the app's glide_tag.
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getSetupCompletable().observeOn(AndroidSchedulers.mainThread()).subscribe(this::bindPodcastsService, error -> { });
    }

    private void bindPodcastsService() {
        PodcastsService service = Robolectric.buildService(PodcastsService.class).create().get();
        ComponentName name = new ComponentName(this, PodcastsService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(name,
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(name)));
    }
}
