/*
 * Builds the app's shared object graph at startup and installs a global RxJava error handler. The
 * constructor runs installRxErrorHandler and then registerAllDependencies synchronously, creating
 * the Crashlytics logger, remote service, schedulers, database helpers and data stores, remote
 * config, config request manager and Instagram module, each registered in the object graph under a
 * class key. Later steps read earlier ones back from the graph, so the order of registration is
 * also a dependency order. initializeAsync defers the request managers and remote-config
 * observation until its Completable is subscribed, and a static instance set through setInstance
 * backs isDebug.
 */
package com.solrodor.library;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solrodor.library.data.clean_db.CleanDbStats;
import com.solrodor.library.data.config.Configuration;
import com.solrodor.library.data.config.ConfigurationStorage;
import com.solrodor.library.data.jobs.TMJobManager;
import com.solrodor.library.data.jobs.TMJobManagerImpl;
import com.solrodor.library.data.network.article.ArticleRequestManager;
import com.solrodor.library.data.network.article.mapper.ArticleRemoteContentMapper;
import com.solrodor.library.data.network.article.mapper.RemoteContentMapper;
import com.solrodor.library.data.network.author.AuthorBioRequestManager;
import com.solrodor.library.data.network.config.ConfigRequest;
import com.solrodor.library.data.network.config.ConfigRequestManager;
import com.solrodor.library.data.network.config.TopStoriesArticlesCountUpdater;
import com.solrodor.library.data.network.icon.IconsRequest;
import com.solrodor.library.data.network.topic.TopicLocker;
import com.solrodor.library.data.network.topic.TopicRequestManager;
import com.solrodor.library.data.network.tracker.NetworkTracker;
import com.solrodor.library.utils.ContextHolder;
import com.solrodor.library.utils.MirrorActivityLifecycleCallbacks;
import com.jaltevio.database.ArticleContentDataStore;
import com.jaltevio.database.DatabaseManager;
import com.jaltevio.database.MirrorDatabaseHelper;
import com.jaltevio.database.OnBoardingDataStore;
import com.jaltevio.database.TacoArticlesDataStore;
import com.jaltevio.database.TacoObjectDataStore;
import com.jaltevio.database.TacosListDataStore;
import com.jaltevio.database.dbhelper.AuthorHelper;
import com.jaltevio.database.dbhelper.ContentTypeHelper;
import com.jaltevio.database.dbhelper.GalleryImageContentTypeHelper;
import com.jaltevio.database.dbhelper.OnboardingHelper;
import com.jaltevio.database.dbhelper.PhotoGalleryContentTypeHelper;
import com.jaltevio.database.dbhelper.TacoHelper;
import com.jaltevio.database.dbhelper.articles.ArticleHelper;
import com.jaltevio.database.dbhelper.articles.ArticleStore;
import com.jaltevio.database.processor.article.ArticleCache;
import com.jaltevio.database.processor.article.ArticleCacheImpl;
import com.jaltevio.instagram.data.InstagramRemoteService;
import com.jaltevio.remoteconfig.DefaultRemoteConfig;
import com.jaltevio.remoteconfig.DevRemoteConfig;
import com.jaltevio.remoteconfig.RemoteConfig;
import com.jaltevio.remoteconfig.RemoteConfigKeys;
import com.jaltevio.shared.AppContextHelper;
import com.jaltevio.shared.CrashlyticsLogger;
import com.jaltevio.shared.NetworkChecker;
import com.jaltevio.shared.util.SchedulerProvider;
import com.alsazo.remote.RemoteService;
import com.alsazo.remote.util.RemoteImageAlternatesUtil;

import com.jaltevio.instagram.InstagramModule;
import com.squareup.moshi.Moshi;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

import retrofit2.HttpException;

import timber.log.Timber;

public class MirrorInitializer {

    /**
     * Set only through setInstance and read only by isDebug; the constructor does not assign it,
     * so callers must set it themselves.
     */
    private static MirrorInitializer instance;

    /**
     * Shared registry that every init step writes into and later steps read back by class key.
     */
    protected final ObjectGraph objectGraph;
    /**
     * The application context is kept rather than the passed one, so no Activity context is held
     * for the life of the graph.
     */
    protected final Context appContext;

    private final DeviceConfig deviceConfig;
    private final boolean debug;
    private final String userAgent;
    private final FlavorConfig flavorConfig;

    /**
     * All registration happens inside this constructor on the calling thread, so by the time it
     * returns every dependency except the managers from initManagers is in the graph.
     */
    public MirrorInitializer(
            Context context,
            ObjectGraph podDependencyGraph,
            boolean debug,
            FlavorConfig flavorConfig,
            DeviceConfig deviceConfig,
            String userAgent
    ) {
        // Derives the application context first because every init step below passes appContext
        // on.
        appContext = context.getApplicationContext();
        this.objectGraph = podDependencyGraph;
        this.flavorConfig = flavorConfig;
        this.debug = debug;
        this.deviceConfig = deviceConfig;
        this.userAgent = userAgent;

        initComponents();
    }

    private void initComponents() {
        // Goes first so that handleRxError is handed to RxJavaPlugins before any dependency is built.
        installRxErrorHandler();
        registerAllDependencies();
    }

    /**
     * Prints every error's stack trace first, even for the kinds that are then ignored. Ignored
     * kinds return silently, the listed runtime kinds are handed to the current thread's uncaught
     * exception handler, and anything else is logged as a warning.
     */
    private void handleRxError(Throwable e) {
        e.printStackTrace();

        // For an UndeliverableException only its cause is classified. A null cause matches none of the checks below
        // and reaches the final log call.
        Throwable cause = e instanceof UndeliverableException ? e.getCause() : e;

        // Some error classes are ignored, some are rethrown, the rest is logged
        if (cause instanceof IOException) {
            return;
        }
        // Interrupted tasks are dropped the same way as IO failures.
        if(cause instanceof InterruptedException) {
            return;
        }
        // These kinds, including Retrofit's HttpException, are passed to the thread's uncaught
        // exception handler instead of being swallowed.
        if ((cause instanceof NullPointerException)
                || (cause instanceof IllegalArgumentException)
                || (cause instanceof IndexOutOfBoundsException)
                || (cause instanceof HttpException)) {
             Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), cause);
            return;
        }
        if (cause instanceof IllegalStateException) {
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), cause);
            return;
        }
        if (cause instanceof OnErrorNotImplementedException) {
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), cause);
            return;
        }
        // Each inner error is classified on its own by recursion; there is no return afterwards,
        // so the CompositeException itself still reaches the warning below.
        if (cause instanceof CompositeException) {
            for (Throwable innerException : ((CompositeException) cause).getExceptions()) {
                handleRxError(innerException);
            }
        }
        Timber.w(cause, "Undeliverable exception received, not sure what to do");
    }

    private void installRxErrorHandler() {
        // Replaces RxJavaPlugins' global handler, so errors with nowhere else to go from anywhere
        // in the process arrive at handleRxError on this instance.
        RxJavaPlugins.setErrorHandler(this::handleRxError);
    }

    /**
     * Relies on CrashlyticsLogger already being in the graph, which registerAllDependencies
     * ensures by calling registerCrashlyticsLogger first. DatabaseManager is initialized before
     * the helpers and stores are built.
     */
    private void initDatabase(RemoteImageAlternatesUtil remoteImageAlternatesUtil) {
        CrashlyticsLogger crashlyticsLogger = objectGraph.get(CrashlyticsLogger.class);
        DatabaseManager.Config config = new DatabaseManager.Config(appContext, crashlyticsLogger, debug);
        DatabaseManager.initialize(config);

        registerDbHelpers(remoteImageAlternatesUtil);
        registerDataStores();
    }

    /**
     * Protected factory so a subclass can supply a different database helper; registerDbHelpers
     * calls it once and shares the result.
     */
    protected MirrorDatabaseHelper createDatabaseHelper() {
        return new MirrorDatabaseHelper(appContext);
    }

    /**
     * Every helper wraps the same database helper instance. Order matters where one helper takes
     * another: the gallery image helper is built before the photo gallery helper that needs it.
     */
    private void registerDbHelpers(RemoteImageAlternatesUtil remoteImageAlternatesUtil) {
        MirrorDatabaseHelper databaseHelper = createDatabaseHelper();
        objectGraph.register(MirrorDatabaseHelper.class, databaseHelper);

        TacoHelper tacoHelper = new TacoHelper(databaseHelper);
        objectGraph.register(TacoHelper.class, tacoHelper);

        OnboardingHelper onboardingHelper = new OnboardingHelper(databaseHelper);
        objectGraph.register(OnboardingHelper.class, onboardingHelper);

        // A Moshi instance with default adapters only, passed into the article store along with
        // the user agent.
        Moshi okClient = new Moshi.Builder().build();
        ArticleStore articleStore = new ArticleStore(databaseHelper, remoteImageAlternatesUtil, okClient, userAgent);
        // The ArticleStore is registered under the ArticleHelper key, so lookups for
        // ArticleHelper.class, as in registerDataStores, return this store.
        objectGraph.register(ArticleHelper.class, articleStore);

        AuthorHelper authorHelper = new AuthorHelper(databaseHelper);
        objectGraph.register(AuthorHelper.class, authorHelper);

        GalleryImageContentTypeHelper galleryImageContentTypeHelper = new GalleryImageContentTypeHelper(databaseHelper);
        objectGraph.register(GalleryImageContentTypeHelper.class, galleryImageContentTypeHelper);

        PhotoGalleryContentTypeHelper photoGalleryContentTypeHelper = new PhotoGalleryContentTypeHelper(databaseHelper, galleryImageContentTypeHelper);
        objectGraph.register(PhotoGalleryContentTypeHelper.class, photoGalleryContentTypeHelper);

        ContentTypeHelper contentTypeHelper = new ContentTypeHelper(databaseHelper);
        objectGraph.register(ContentTypeHelper.class, contentTypeHelper);
    }

    /**
     * Reads back helpers that registerDbHelpers registered, so it must run after that method;
     * initDatabase keeps this order.
     */
    protected void registerDataStores() {
        OnboardingHelper onboardingHelper = objectGraph.get(OnboardingHelper.class);
        TacoHelper tacoHelper = objectGraph.get(TacoHelper.class);
        ArticleHelper articleHelper = objectGraph.get(ArticleHelper.class);
        ContentTypeHelper contentTypeHelper = objectGraph.get(ContentTypeHelper.class);

        TacosListDataStore tacosListDataStore = new TacosListDataStore(onboardingHelper, tacoHelper);
        objectGraph.register(TacosListDataStore.class, tacosListDataStore);

        TacoObjectDataStore tacoObjectDataStore = new TacoObjectDataStore(tacoHelper);
        objectGraph.register(TacoObjectDataStore.class, tacoObjectDataStore);

        TacoArticlesDataStore tacoArticlesDataStore = new TacoArticlesDataStore(tacoHelper, articleHelper);
        objectGraph.register(TacoArticlesDataStore.class, tacoArticlesDataStore);

        ArticleContentDataStore articleContentDataStore = new ArticleContentDataStore(contentTypeHelper);
        objectGraph.register(ArticleContentDataStore.class, articleContentDataStore);

        OnBoardingDataStore onBoardingDataStore = new OnBoardingDataStore(onboardingHelper);
        objectGraph.register(OnBoardingDataStore.class, onBoardingDataStore);
    }

    /**
     * OkHttpClient is read from the graph but registered nowhere in this class, so the graph given
     * to the constructor must already hold it. The module is initialized before endpoints are
     * created and registered.
     */
    protected void initInstagram() {
        InstagramModule.init(new InstagramModule.Config(appContext, debug,
                objectGraph.get(OkHttpClient.class), flavorConfig.getFacebookAppId(), flavorConfig.getFacebookClientToken())
        );

        InstagramRemoteService.Endpoints iEndpoints = new InstagramRemoteService().createEndpoints();
        objectGraph.register(InstagramRemoteService.Endpoints.class, iEndpoints);
    }

    /**
     * Must run before RemoteService.create in registerAllDependencies, which builds endpoints from
     * this configuration.
     */
    protected void initRemoteService() {
        RemoteService.init(new RemoteService.Config(Configuration.getBaseUrl(),
                objectGraph.get(OkHttpClient.class)
        ));
    }

    /**
     * Nothing runs until subscription, and the work happens on whatever thread subscribes; each
     * subscription runs initManagers again and registers new managers.
     */
    public Completable initializeAsync() {
        return Completable.fromAction(this::initManagers);
    }

    /**
     * Each method forwards straight to the FirebaseCrashlytics singleton, fetched anew on every
     * call.
     */
    protected void registerCrashlyticsLogger() {
        CrashlyticsLogger crashlyticsLogger = new CrashlyticsLogger() {
            @Override
            public void log(String message) {
                FirebaseCrashlytics.getInstance().log(message);
            }

            @Override
            public void recordException(Throwable error) {
                FirebaseCrashlytics.getInstance().recordException(error);
            }

            @Override
            public void setStringKey(String key, String value) {
                FirebaseCrashlytics.getInstance().setCustomKey(key, value);
            }

            @Override
            public void setIntKey(String key, int value) {
                FirebaseCrashlytics.getInstance().setCustomKey(key, value);
            }
        };
        objectGraph.register(CrashlyticsLogger.class, crashlyticsLogger);
    }

    protected void registerJobManager() {
        TMJobManager tmJobManager = new TMJobManagerImpl(appContext);
        objectGraph.register(TMJobManager.class, tmJobManager);
    }

    /**
     * A DevRemoteConfig is built every time to check isEnabled; when it is disabled the default
     * implementation is registered instead.
     */
    protected void registerRemoteConfig() {
        RemoteConfig remote;
        DevRemoteConfig devRemote = new DevRemoteConfig(appContext);
        if (devRemote.isEnabled()) {
            remote = devRemote;
        } else {
            remote = new DefaultRemoteConfig();
        }
        objectGraph.register(RemoteConfig.class, remote);
    }

    protected void registerSchedulers() {
        SchedulerProvider provider = new SchedulerProvider.DefaultSchedulerProvider();
        objectGraph.register(SchedulerProvider.class, provider);
    }

    /**
     * Protected factory for the shared executor; the default cached pool creates threads on demand
     * and reuses idle ones.
     */
    protected ExecutorService createExecutorService() {
        return Executors.newCachedThreadPool();
    }

    /**
     * Depends on RemoteConfig and SchedulerProvider registered by the constructor. CleanDbStats is
     * registered last, after the remote config fetch has been started.
     */
    protected void initManagers() {
        registerJobManager();

        ArticleRequestManager articleRequestManager = new ArticleRequestManager(objectGraph);
        objectGraph.register(ArticleRequestManager.class, articleRequestManager);
        TopicRequestManager topicRequestManager = new TopicRequestManager(objectGraph);
        objectGraph.register(TopicRequestManager.class, topicRequestManager);
        AuthorBioRequestManager authorBioRequestManager = new AuthorBioRequestManager(objectGraph);
        objectGraph.register(AuthorBioRequestManager.class, authorBioRequestManager);

        observeRemoteConfig();

        CleanDbStats cleanDbStats = new CleanDbStats(appContext);
        objectGraph.register(CleanDbStats.class, cleanDbStats);
    }

    /**
     * The fetched stream is subscribed on the io scheduler before fetch is called, so a result
     * that arrives at once still reaches onConfigFetched; stream errors are only logged.
     */
    private void observeRemoteConfig() {
        RemoteConfig remoteConfig = objectGraph.get(RemoteConfig.class);
        final SchedulerProvider schedulerProvider = objectGraph.get(SchedulerProvider.class);
        remoteConfig.observeFetched()
                .subscribeOn(schedulerProvider.io())
                .subscribe(this::onConfigFetched, Timber::e);

        remoteConfig.fetch(appContext, debug);
    }

    /**
     * The emitted value is not used; any fetch event simply triggers a state update.
     */
    private void onConfigFetched(Object object) throws Exception {
        updateRemoteConfigState();
    }

    /**
     * Runs each time a remote config fetch is reported, so the updater and the Crashlytics keys
     * are refreshed on every fetch.
     */
    private void updateRemoteConfigState() {
        Timber.d("#onConfigsFetched");
        RemoteConfig remoteConfig = objectGraph.get(RemoteConfig.class);
        final TacoHelper tacoHelper = objectGraph.get(TacoHelper.class);
        final SchedulerProvider schedulerProvider = objectGraph.get(SchedulerProvider.class);

        TopStoriesArticlesCountUpdater heroOverlayUpdater = new TopStoriesArticlesCountUpdater(remoteConfig, tacoHelper);
        // Errors are logged by doOnError and then absorbed by the empty error consumer, so they
        // never reach handleRxError as an OnErrorNotImplementedException.
        heroOverlayUpdater.getCompletable(null).subscribeOn(schedulerProvider.background())
                .doOnError(Timber::e)
                .subscribe(() -> { }, throwable -> { });

        syncCrashlyticsKeys(remoteConfig);
    }

    /**
     * Copies every boolean remote config key into Crashlytics under the same name, so crash
     * reports show the flag values current at that time.
     */
    private void syncCrashlyticsKeys(RemoteConfig remoteConfig) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        for (String key : RemoteConfigKeys.booleanKeys()) {
            crashlytics.setCustomKey(key, remoteConfig.getBoolean(key));
        }
    }

    /**
     * Returns false when no instance has been set, not the debug flag of any constructed
     * initializer.
     */
    public static boolean isDebug() {
        return instance != null && instance.debug;
    }

    public static void setInstance(MirrorInitializer initializer) {
        instance = initializer;
    }

    /**
     * The order is a dependency order: the logger precedes initDatabase, schedulers precede the io
     * scheduler lookup, RemoteService.init precedes RemoteService.create, and ConfigurationStorage
     * and NetworkTracker are registered before IconsRequest reads them.
     */
    protected void registerAllDependencies() {
        objectGraph.register(DeviceConfig.class, deviceConfig);

        registerCrashlyticsLogger();

        initRemoteService();

        registerSchedulers();

        // One alternates util is shared by the article store inside initDatabase and by the
        // content mapper below.
        RemoteImageAlternatesUtil remoteImageAlternatesUtil =
                RemoteImageAlternatesUtil.create(appContext, flavorConfig.getImageAlternatesConfig());
        initDatabase(remoteImageAlternatesUtil);

        RemoteContentMapper remoteContentMapper = new ArticleRemoteContentMapper(remoteImageAlternatesUtil);
        objectGraph.register(RemoteContentMapper.class, remoteContentMapper);

        ArticleCache articleCache = new ArticleCacheImpl();
        objectGraph.register(ArticleCache.class, articleCache);

        ConfigurationStorage configurationStorage = new ConfigurationStorage(appContext);
        objectGraph.register(ConfigurationStorage.class, configurationStorage);

        NetworkTracker networkTracker = NetworkTracker.create(appContext);
        objectGraph.register(NetworkTracker.class, networkTracker);

        registerRemoteConfig();

        // Creates the endpoints once and shares them between the icons request and the config
        // request.
        RemoteService.Endpoints dataEndpoints = RemoteService.create();
        IconsRequest iconsRequest = new IconsRequest(appContext, dataEndpoints, objectGraph.get(ConfigurationStorage.class), objectGraph.get(NetworkTracker.class));
        Scheduler io = objectGraph.get(SchedulerProvider.class).io();
        ConfigRequest configRequest = new ConfigRequest(objectGraph, dataEndpoints, iconsRequest);
        // The config request manager receives the io scheduler captured just above and the flavor
        // config directly, not through the graph.
        ConfigRequestManager configRequestManager = new ConfigRequestManager(objectGraph, flavorConfig, io, configRequest);
        objectGraph.register(ConfigRequestManager.class, configRequestManager);

        MirrorActivityLifecycleCallbacks mirrorActivityLifecycleCallbacks = new MirrorActivityLifecycleCallbacks();
        objectGraph.register(MirrorActivityLifecycleCallbacks.class, mirrorActivityLifecycleCallbacks);

        NetworkChecker networkChecker = new AppContextHelper(appContext);
        objectGraph.register(NetworkChecker.class, networkChecker);

        ContextHolder contextHolder = new ContextHolder(appContext);
        objectGraph.register(ContextHolder.class, contextHolder);

        ExecutorService executorService = createExecutorService();
        objectGraph.register(ExecutorService.class, executorService);

        /* INIT TOPIC LOCKER */
        TopicLocker topicLocker = new TopicLocker();
        objectGraph.register(TopicLocker.class, topicLocker);

        // Runs last and needs OkHttpClient already present in the graph.
        initInstagram();
    }
}
