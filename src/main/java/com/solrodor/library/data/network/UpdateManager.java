/*
 * Enum singleton that starts refreshes of stored taco data. It reads tacos from local data stores
 * and passes them to TopicRequestManager to be requested, and it asks ConfigRequestManager for the
 * config. Refreshing the selected tacos is throttled against lastRefreshTime. Refreshing one taco
 * is throttled against the per-key request timestamp kept by TopicRequestManager. Data-store reads
 * run on the ExecutorService from objectGraph, so most refresh methods return before any work is
 * done. Collaborators are looked up from objectGraph on each call rather than kept in fields.
 */
package com.solrodor.library.data.network;

import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.network.article.ArticleRequestManager;
import com.solrodor.library.data.network.author.AuthorBioRequestManager;
import com.solrodor.library.data.network.config.ConfigRequestManager;
import com.solrodor.library.data.network.topic.TopicRequestManager;
import com.jaltevio.database.TacoObjectDataStore;
import com.jaltevio.database.TacosListDataStore;
import com.jaltevio.database.dbhelper.TacoHelper;
import com.jaltevio.model.Taco;

import io.reactivex.Completable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Class responsible for ensuring data consistency.
 */
public enum UpdateManager {
    INSTANCE;

    private static final String TAG = UpdateManager.class.getSimpleName();

    /**
     * Thirty minutes, which is 1,800,000 ms. Both staleness checks need strictly more time than
     * this to have passed.
     */
    private static final long REFRESH_OFFSET = TimeUnit.MINUTES.toMillis(30);

    protected final ObjectGraph objectGraph = new ObjectGraph();

    /**
     * Starts at 0, so the first isEnoughTimeSinceLastUpdate call sees the whole current epoch time
     * as elapsed and returns true. It is set by refreshSelectedTacos or from outside through
     * setLastRefreshTime.
     */
    private long lastRefreshTime;

    /**
     * Returns null on any exception, after printing the stack trace. requestTacoData(String)
     * treats null as nothing to refresh.
     */
    protected Taco getTaco(String tacoKey) {
        TacoObjectDataStore tacoDataStore = objectGraph.inject(TacoObjectDataStore.class);
        try {
            return tacoDataStore.read(tacoKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Completable getConfigRequestCompletable() {
        return objectGraph.inject(ConfigRequestManager.class)
                .requestConfigCompletable();
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    /**
     * Same contract as getTaco: a failed read prints the trace and yields null, and
     * requestTacoData then returns without requesting.
     */
    private List<Taco> getSelectedTacos() {
        TacosListDataStore tacoDataStore = objectGraph.inject(TacosListDataStore.class);
        try {
            return tacoDataStore.read(TacosListDataStore.KEY_SELECTED_TACO_LIST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Example: the last request was at 1,000,000 ms and it is now 2,900,000 ms. That is 1,900,000
     * ms passed, which exceeds 1,800,000, so the result is true.
     */
    private boolean isEnoughTimeFromLastUpdate(String tacoKey) {
        TopicRequestManager topicRequestManager = objectGraph.inject(TopicRequestManager.class);
        long lastTacoRequest = topicRequestManager.getTacoLastRequestTimestamp(tacoKey);
        long passedSinceLastUpdate = System.currentTimeMillis() - lastTacoRequest;
        return passedSinceLastUpdate > REFRESH_OFFSET;
    }

    private boolean isEnoughTimeSinceLastUpdate() {
        long passedSinceLastUpdate = System.currentTimeMillis() - lastRefreshTime;
        return passedSinceLastUpdate > REFRESH_OFFSET;
    }

    public boolean isLoadingData(String tacoKey) {
        TopicRequestManager topicRequestManager = objectGraph.inject(TopicRequestManager.class);
        return topicRequestManager.isLoading(tacoKey);
    }

    /**
     * The key lookup runs on the executor, off the calling thread. A null first key means nothing
     * is refreshed.
     */
    public void refreshFirstTaco() {
        ExecutorService executorService = objectGraph.inject(ExecutorService.class);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                TacoHelper tacoHelper = objectGraph.inject(TacoHelper.class);
                String firstTacoKey = tacoHelper.getFirstTacoKey();
                if (firstTacoKey != null) {
                    refreshTaco(firstTacoKey);
                }
            }
        });
    }

    public void refreshSelectedTacos() {
        // The timestamp is recorded before the work is submitted. A refreshSelectedTacosIfOutdated
        // call within the next 30 minutes is therefore skipped even if this refresh is still
        // running or fails.
        lastRefreshTime = System.currentTimeMillis();

        // The taco data request is queued on the executor. The config request below is made
        // directly on the calling thread.
        requestTacoDataAsync();
        requestTacoList();
    }

    public void refreshSelectedTacosIfOutdated() {
        if (isEnoughTimeSinceLastUpdate()) {
            refreshSelectedTacos();
        }
    }

    public void refreshTaco(String tacoKey) {
        requestTacoDataAsync(tacoKey);
    }

    public void refreshTacoIfOutdated(String tacoKey) {
        if (isEnoughTimeFromLastUpdate(tacoKey)) {
            refreshTaco(tacoKey);
        }
    }

    private void refreshTacosContent(List<Taco> tacoList) {
        objectGraph.inject(TopicRequestManager.class).requestDataFor(tacoList);
    }

    public void requestAuthorBio(String articleId) {
        AuthorBioRequestManager bioRequestManager = objectGraph.inject(AuthorBioRequestManager.class);
        bioRequestManager.requestBio(articleId);
    }

    public void requestPushArticle(String articleId) {
        ArticleRequestManager articleRequestManager = objectGraph.inject(ArticleRequestManager.class);
        articleRequestManager.requestArticle(articleId);
    }

    private void requestTacoDataAsync() {
        ExecutorService executorService = objectGraph.inject(ExecutorService.class);
        // The cast pins the submit(Runnable) overload for the void method reference.
        executorService.submit((Runnable) this::requestTacoData);
    }

    protected void requestTacoData() {
        List<Taco> selectedTacos = getSelectedTacos();
        // A failed read of the selected list ends the refresh silently.
        if (selectedTacos == null) {
            return;
        }
        refreshTacosContent(selectedTacos);
    }

    protected void requestTacoDataAsync(String tacoKey) {
        ExecutorService executorService = objectGraph.inject(ExecutorService.class);
        executorService.submit(() -> requestTacoData(tacoKey));
    }

    public void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    protected void requestTacoData(String tacoKey) {
        Taco taco = getTaco(tacoKey);
        if (taco == null) {
            return;
        }
        // Wraps the single taco so that one taco and many tacos go through the same requestDataFor
        // path.
        List<Taco> tacoList = Collections.singletonList(taco);
        refreshTacosContent(tacoList);
    }

    /**
     * Second half of refreshSelectedTacos: asks ConfigRequestManager to fetch the config.
     */
    private void requestTacoList() {
        objectGraph.inject(ConfigRequestManager.class).requestConfig();
    }
}
