/*
 * Downloads an icon font from a given URL and puts it into use: the response body is written to
 * storage through FontFiles, the typeface cache reloads the dynamic icons font, the URL is stored
 * in the configuration, and the network tracker is told of an icons response. Each step is a
 * deferred Completable that runs only after the previous one completes.
 */
package com.solrodor.library.data.network.icon;

import android.content.Context;

import com.solrodor.library.data.config.ConfigurationStorage;
import com.solrodor.library.data.network.tracker.NetworkTracker;
import com.jaltevio.shared.font.FontFiles;
import com.jaltevio.shared.font.TypefaceCache;
import com.alsazo.remote.RemoteService;

import io.reactivex.Completable;

import okhttp3.ResponseBody;

import timber.log.Timber;

public class IconsRequest {

    private final ConfigurationStorage configurationStorage;
    private final Context context;
    private final RemoteService.Endpoints remoteService;
    private final NetworkTracker networkTracker;

    public IconsRequest(Context context,
                        RemoteService.Endpoints remoteService,
                        ConfigurationStorage configurationStorage,
                        NetworkTracker networkTracker) {
        this.context = context;
        this.remoteService = remoteService;
        this.configurationStorage = configurationStorage;
        this.networkTracker = networkTracker;
    }

    private Completable replaceFontFile() {
        return Completable.fromAction(() -> TypefaceCache.reloadTypeface(context, "icons_dynamic.ttf"));
    }

    private Completable saveIconsFile(ResponseBody responseBody) {
        return Completable.fromAction(() -> FontFiles.saveIconsFont(context, responseBody.bytes()));
    }

    private Completable saveUrl(String url) {
        return Completable.fromAction(() -> configurationStorage.saveIconsFontUrl(url));
    }

    private Completable trackRequest() {
        return Completable.fromAction(() -> networkTracker.onResponse("icons"));
    }

    /**
     * concatArray stops at the first failure, so the URL is stored and the response tracked only
     * once the font has been saved and reloaded. doOnError logs the error but still passes it on
     * to the subscriber.
     */
    public Completable execute(String url) {
        return remoteService.getIcons(url)
                .flatMapCompletable(responseBody ->
                        Completable.concatArray(saveIconsFile(responseBody), replaceFontFile(), saveUrl(url), trackRequest())
                                .doOnError(Timber::e)
                );
    }
}
