/*
 * Rebuilds the onboarding table from a config response's topic groups. On subscription the table
 * is cleared, then each group is inserted as one page. A page is flagged when every topic in its
 * group is deprecated. After all inserts complete, the onboarding, topic-list and topic-object
 * data stores are invalidated so they reload. Each insert is a Completable built from an action
 * with no scheduler, so it runs on the subscribing thread against the SQLiteDatabase passed in,
 * which lets the caller wrap the whole rebuild in one transaction.
 */
package com.solrodor.library.data.network.config;

import android.database.sqlite.SQLiteDatabase;

import com.jaltevio.database.OnBoardingDataStore;
import com.jaltevio.database.TacoObjectDataStore;
import com.jaltevio.database.TacosListDataStore;
import com.jaltevio.database.dbhelper.OnboardingHelper;
import com.alsazo.remote.model.ConfigResponse;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

class ConfigOnBoardingProcessor {

    private final OnboardingHelper onboardingHelper;
    private final OnBoardingDataStore onBoardingDataStore;
    private final TacosListDataStore tacosListDataStore;
    private final TacoObjectDataStore tacoObjectDataStore;

    ConfigOnBoardingProcessor(OnboardingHelper onboardingHelper, OnBoardingDataStore onBoardingDataStore,
                              TacosListDataStore tacosListDataStore, TacoObjectDataStore tacoObjectDataStore) {
        this.onboardingHelper = onboardingHelper;
        this.onBoardingDataStore = onBoardingDataStore;
        this.tacosListDataStore = tacosListDataStore;
        this.tacoObjectDataStore = tacoObjectDataStore;
    }

    /**
     * The clear runs from onSubscribe, which fromIterable signals before emitting its first group,
     * so the table is empty before any page is inserted. An empty group list still clears the
     * table and invalidates the caches. An insert error stops the remaining groups and skips
     * invalidation.
     */
    public Completable process(SQLiteDatabase db, ConfigResponse configResponse) {
        return Observable.fromIterable(configResponse.getTopicGroups())
                .flatMapCompletable(groupInfo -> storeOnBoarding(db, groupInfo))
                .doOnSubscribe(disposable -> clearOnBoardingTable(db))
                .doOnComplete(this::invalidateCaches);
    }

    private Completable storeOnBoarding(SQLiteDatabase db, ConfigResponse.GroupInfo groupInfo) {
        return Completable.fromAction(() -> saveOnBoardingPage(db, groupInfo));
    }

    /**
     * The long returned by the helper is not used by storeOnBoarding, which only cares that the
     * action completes.
     */
    private long saveOnBoardingPage(SQLiteDatabase db, ConfigResponse.GroupInfo groupInfo) {
        boolean isGroupDeprecated = isGroupDeprecated(groupInfo);
        return onboardingHelper.insertOnBoardingPage(db, groupInfo, isGroupDeprecated);
    }

    private boolean isGroupDeprecated(ConfigResponse.GroupInfo groupInfo) {
        List<ConfigResponse.GroupInfo.TopicInfo> topicInfoList = groupInfo.getTopics();
        return containsOnlyDeprecatedTopics(topicInfoList);
    }

    /**
     * An empty topic list returns true, so a group without topics counts as deprecated. For flags
     * [true, false] the loop returns false at the second topic.
     */
    private boolean containsOnlyDeprecatedTopics(List<ConfigResponse.GroupInfo.TopicInfo> topicInfoList) {
        for (ConfigResponse.GroupInfo.TopicInfo topicInfo : topicInfoList) {
            if (!topicInfo.getDeprecated()) {
                return false;
            }
        }
        return true;
    }

    private void clearOnBoardingTable(SQLiteDatabase db) {
        onboardingHelper.clearTable(db);
    }

    private void invalidateCaches() {
        onBoardingDataStore.invalidate();
        tacosListDataStore.invalidate();
        tacoObjectDataStore.invalidate();
    }
}
