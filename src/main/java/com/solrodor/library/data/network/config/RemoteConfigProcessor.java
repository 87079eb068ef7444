package com.solrodor.library.data.network.config;

import android.database.sqlite.SQLiteDatabase;

import com.solrodor.library.DeviceConfig;
import com.solrodor.library.FlavorConfig;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.config.ConfigurationStorage;
import com.solrodor.library.data.network.icon.IconsRequest;
import com.jaltevio.database.MirrorDatabaseHelper;
import com.jaltevio.database.OnBoardingDataStore;
import com.jaltevio.database.TacoObjectDataStore;
import com.jaltevio.database.TacosListDataStore;
import com.jaltevio.database.dbhelper.OnboardingHelper;
import com.jaltevio.database.dbhelper.TacoHelper;
import com.jaltevio.remoteconfig.RemoteConfig;
import com.alsazo.remote.model.ConfigResponse;

import io.reactivex.Completable;

import timber.log.Timber;

/**
 * Applies a config response through the preferences, onboarding and topics processors against one
 * writable database.
 */
public class RemoteConfigProcessor {

    private final MirrorDatabaseHelper mirrorDatabaseHelper;
    private final ConfigPreferencesProcessor preferencesProcessor;
    private final ConfigOnBoardingProcessor onBoardingProcessor;
    private final ConfigTopicsProcessor topicsProcessor;

    public RemoteConfigProcessor(ObjectGraph objectGraph, IconsRequest iconsRequest) {
        this.preferencesProcessor = new ConfigPreferencesProcessor(
                objectGraph.get(ConfigurationStorage.class),
                iconsRequest
        );
        this.onBoardingProcessor = new ConfigOnBoardingProcessor(
                objectGraph.get(OnboardingHelper.class),
                objectGraph.get(OnBoardingDataStore.class),
                objectGraph.get(TacosListDataStore.class),
                objectGraph.get(TacoObjectDataStore.class)
        );
        this.topicsProcessor = new ConfigTopicsProcessor(
                objectGraph.get(TacoHelper.class),
                objectGraph.get(FlavorConfig.class),
                objectGraph.get(DeviceConfig.class),
                new TopStoriesArticlesCountUpdater(objectGraph.get(RemoteConfig.class), objectGraph.get(TacoHelper.class))
        );
        this.mirrorDatabaseHelper = objectGraph.get(MirrorDatabaseHelper.class);
    }

    /**
     * Lets the database helper and processors be supplied directly instead of taken from the
     * object graph.
     */
    RemoteConfigProcessor(MirrorDatabaseHelper mirrorDatabaseHelper,
                          ConfigPreferencesProcessor preferencesProcessor,
                          ConfigOnBoardingProcessor onBoardingProcessor,
                          ConfigTopicsProcessor topicsProcessor) {
        this.preferencesProcessor = preferencesProcessor;
        this.onBoardingProcessor = onBoardingProcessor;
        this.topicsProcessor = topicsProcessor;
        this.mirrorDatabaseHelper = mirrorDatabaseHelper;
    }

    public Completable process(ConfigResponse configResponse) {
        // Each processor's process() is called here, before subscription, so values they read
        // eagerly are read before the transaction begins.
        SQLiteDatabase db = mirrorDatabaseHelper.getWritableDatabase();
        // All processors run inside one database transaction, started on subscription
        return Completable.concatArray(
                preferencesProcessor.process(configResponse),
                onBoardingProcessor.process(db, configResponse),
                topicsProcessor.process(db, configResponse)
        )
                .doOnSubscribe(disposable -> db.beginTransaction())
                .doOnError(throwable -> {
                    // Ends the transaction without marking it successful, so SQLite rolls back
                    // every row written by the onboarding and topic steps.
                    Timber.e(throwable);
                    db.endTransaction();
                })
                .doOnComplete(() -> {
                    // Must come before endTransaction; otherwise the transaction is rolled back
                    // instead of committed.
                    db.setTransactionSuccessful();
                    db.endTransaction();
                });
    }
}
