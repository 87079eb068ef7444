package com.solrodor.library.data.network.config;

import com.solrodor.library.data.config.ConfigurationStorage;
import com.solrodor.library.data.network.icon.IconsRequest;
import com.alsazo.remote.model.ConfigResponse;

import io.reactivex.Completable;

/**
 * Saves the config's article API and list API URLs, and downloads the icon font file only when its
 * URL changed. The icon font URL is saved by IconsRequest once the file is stored.
 */
class ConfigPreferencesProcessor {

    private final ConfigurationStorage configurationStorage;
    private final IconsRequest iconsRequest;

    ConfigPreferencesProcessor(ConfigurationStorage configurationStorage, IconsRequest iconsRequest) {
        this.configurationStorage = configurationStorage;
        this.iconsRequest = iconsRequest;
    }

    public Completable process(ConfigResponse configResponse) {
        return Completable.concatArray(processIconsFile(configResponse.getIconsFontFile()),
                storeUrls(configResponse));
    }

    private Completable processIconsFile(String newFontsFile) {
        // Reads the saved URL when process() is called, before any new URL is saved.
        // The new URL is therefore compared with the previous config's value.
        if (!shouldExecuteFontsRequest(configurationStorage.getIconsFontUrl(), newFontsFile)) {
            return Completable.complete();
        }

        return iconsRequest.execute(newFontsFile)
                .doOnError(Throwable::printStackTrace)
                .onErrorComplete();
    }

    private Completable storeUrls(ConfigResponse configResponse) {
        return Completable.fromAction(() -> {
            // Saved inside fromAction, so a null getUrls() becomes an error from this Completable
            // rather than a throw from process().
            configurationStorage.saveArticleApiUrl(configResponse.getUrls().getArticleApi());
            configurationStorage.saveListApiUrl(configResponse.getUrls().getListApi());
        });
    }

    /**
     * Requests when nothing is saved yet or the URL differs. "a.ttf" then "a.ttf" skips; null then
     * "a.ttf" requests.
     */
    private boolean shouldExecuteFontsRequest(String currentFontsFile, String newFontsFile) {
        return (currentFontsFile == null || !currentFontsFile.equals(newFontsFile));
    }
}
