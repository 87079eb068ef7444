/*
 * Syncs the topic table with a config response in four steps. It inserts every valid topic sorted
 * by the config's topic order, deletes topics whose group key is absent from that order, resets
 * the user's selection when none is selected, then stores the top stories count. Podcast topics,
 * whose keys end in "_podcast", are dropped when the flavor disables podcasts. All writes go
 * through the SQLiteDatabase passed to process.
 */
package com.solrodor.library.data.network.config;

import android.database.sqlite.SQLiteDatabase;

import com.solrodor.library.DeviceConfig;
import com.solrodor.library.FlavorConfig;
import com.jaltevio.database.dbhelper.TacoHelper;
import com.jaltevio.database.model.TopicDb;
import com.jaltevio.shared.util.CollectionUtils;
import com.alsazo.remote.model.ConfigResponse;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

class ConfigTopicsProcessor {

    private final TacoHelper tacoHelper;
    private final FlavorConfig flavorConfig;
    private final DeviceConfig deviceConfig;
    private final TopStoriesArticlesCountUpdater topStoriesArticlesCountUpdater;

    ConfigTopicsProcessor(TacoHelper tacoHelper, FlavorConfig flavorConfig, DeviceConfig deviceConfig,
                          TopStoriesArticlesCountUpdater topStoriesArticlesCountUpdater) {
        this.tacoHelper = tacoHelper;
        this.flavorConfig = flavorConfig;
        this.deviceConfig = deviceConfig;
        this.topStoriesArticlesCountUpdater = topStoriesArticlesCountUpdater;
    }

    /**
     * concatArray starts each step only after the previous one completes, so deletion follows
     * insertion and the selection check follows deletion. The last argument is built right here,
     * so the remote-config count is read while the chain is assembled even though it is stored
     * last.
     */
    Completable process(SQLiteDatabase db, ConfigResponse configResponse) {
        return Completable.concatArray(storeTopics(db, configResponse),
                removeOldTopics(db, configResponse),
                resetUserSelectionIfRequired(db),
                storeTopStoriesCountFromRemoteConfig(db));
    }

    /**
     * distinct keeps the first occurrence in order, so group keys [news, sport, news] give [news,
     * sport]. An empty list gives an empty list. blockingGet returns at once because the source is
     * synchronous.
     */
    List<String> mapUniqueGroupKeys(List<ConfigResponse.TopicId> topicIds) {
        return Observable.fromIterable(topicIds)
                .map(ConfigResponse.TopicId::getTopicGroupKey)
                .distinct()
                .toList()
                .blockingGet();
    }

    /**
     * Groups are flattened in response order, with invalid topics filtered out. The flat list is
     * then sorted by a TopicComparator built from the config's topic order.
     */
    List<TopicDb> getOrderedTopics(ConfigResponse configResponse) {
        return Observable.fromIterable(configResponse.getTopicGroups())
                .flatMap(this::mapToTopicDbs)
                .toList()
                .map(topicDbs -> sortTopics(configResponse.getTopicsOrder(), topicDbs))
                .blockingGet();
    }

    private boolean isPodcastTopic(ConfigResponse.GroupInfo.TopicInfo topic) {
        return topic.getKey().endsWith("_podcast");
    }

    /**
     * The only rejection is a podcast topic while podcasts are disabled. Every other topic passes.
     */
    private boolean validate(ConfigResponse.GroupInfo.TopicInfo topic) {
        boolean valid = true;
        if (!isPodcastEnabled() && isPodcastTopic(topic)) {
            valid = false;
            Timber.i("Podcasts disabled, ignoring topic: %s", topic.getKey());
        }
        return valid;
    }

    private boolean isPodcastEnabled() {
        return flavorConfig.isPodcastsEnabled();
    }

    /**
     * Each TopicDb takes its group's key and the device type.
     */
    private Observable<TopicDb> mapToTopicDbs(ConfigResponse.GroupInfo groupInfo) {
        return Observable
                .fromIterable(groupInfo.getTopics())
                .filter(this::validate)
                .map(topicInfo -> TacoHelper.toTopicDb(groupInfo.getKey(), topicInfo, deviceConfig.deviceType));
    }

    /**
     * Sorting a copy leaves the flattened list untouched by sortInPlace.
     */
    private List<TopicDb> sortTopics(List<ConfigResponse.TopicId> orderedTopics,
                                     List<TopicDb> topicsDbs) {
        List<TopicDb> temp = new ArrayList<>(topicsDbs);
        CollectionUtils.sortInPlace(new TopicComparator(orderedTopics), temp);
        return temp;
    }

    private Completable storeTopics(SQLiteDatabase db, ConfigResponse configResponse) {
        return Completable.fromAction(() -> {
            List<TopicDb> orderedTopics = getOrderedTopics(configResponse);
            tacoHelper.insertTopics(db, orderedTopics);
        });
    }

    private Completable removeOldTopics(SQLiteDatabase db, ConfigResponse configResponse) {
        return Completable.fromAction(() -> {
            List<String> uniqueGroupKeys = mapUniqueGroupKeys(configResponse.getTopicsOrder());
            tacoHelper.deleteTopicsNotInGroups(db, uniqueGroupKeys);
        });
    }

    /**
     * Reset happens only when CollectionUtils reports the current selection as empty, for example
     * after deletion removed every selected topic.
     */
    private Completable resetUserSelectionIfRequired(SQLiteDatabase db) {
        return Completable.fromAction(() -> {
            if (CollectionUtils.isEmptyCollection(tacoHelper.getSelectedTopics())) {
                tacoHelper.resetUserSelection(db);
            }
        });
    }

    private CompletableSource storeTopStoriesCountFromRemoteConfig(SQLiteDatabase db) {
        return topStoriesArticlesCountUpdater.getCompletable(db);
    }
}
