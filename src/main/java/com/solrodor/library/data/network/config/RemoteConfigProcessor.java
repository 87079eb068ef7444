/*
 * Applies a downloaded config response. The preference step runs first, then onboarding pages and
 * topics are written through one writable database. The public constructor builds the three
 * sub-processors from the object graph. It also builds a TopStoriesArticlesCountUpdater for the
 * topic step. Errors from any step are logged and then passed on to the subscriber.
 */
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
     * Lets same-package code supply the database helper and processors directly instead of
     * resolving them from the object graph.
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

    /**
     * The database is opened and all three Completables are built when process is called, not at
     * subscription. That means the saved icon URL and the remote-config count are read now. The
     * transaction begins only after the preference step completes, so a failure saving URLs ends
     * the chain before any onboarding or topic write.
     */
    public Completable process(ConfigResponse configResponse) {
        SQLiteDatabase db = mirrorDatabaseHelper.getWritableDatabase();
        Completable preferences = preferencesProcessor.process(configResponse);
        Completable onBoarding = onBoardingProcessor.process(db, configResponse);
        Completable topics = topicsProcessor.process(db, configResponse);
        // The onboarding and topic steps run inside one database transaction, begun and ended in
        // the same action on the same thread, so it is ended even when the chain is disposed
        // (the splash timeout) while they run.
        return Completable.concatArray(
                preferences,
                Completable.fromAction(() -> {
                    db.beginTransaction();
                    try {
                        // blockingAwait rethrows a step's failure, which skips
                        // setTransactionSuccessful and the topic step and surfaces as this
                        // action's error.
                        onBoarding.blockingAwait();
                        // Runs only after every onboarding page is inserted and the onboarding
                        // caches are invalidated.
                        topics.blockingAwait();
                        db.setTransactionSuccessful();
                    } finally {
                        // Left unmarked on an error, so SQLite rolls back every row written by
                        // the onboarding and topic steps.
                        db.endTransaction();
                    }
                })
        )
                .doOnError(Timber::e);
    }
}
