/*
 * Starts the application: it builds a shared ObjectGraph and fills it with the app's services in
 * two phases, so that later code can look them up by class. The first phase blocks onCreate on the
 * main thread and runs three steps in order: core setup, the analytics config, then SSO. The
 * second phase is a cached RxJava chain that runs on the io scheduler. It covers the core library
 * modules, bookmarks, feature and SDK setup, user analytics, the bookmark event subscriber and the
 * podcast migration. Most steps read entries that earlier steps put in the graph, so the order of
 * the calls carries the dependencies. The podcast config blocks until the second phase has
 * finished.
 */
package com.solrodor.news;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;

import com.bumptech.glide.request.target.ViewTarget;
import com.solrodor.library.DeviceConfig;
import com.solrodor.library.FlavorConfig;
import com.solrodor.library.MirrorInitializer;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.config.Configuration;
import com.solrodor.library.data.network.article.ArticleRequest;
import com.solrodor.library.utils.CommonPrefs;
import com.solrodor.library.utils.MirrorActivityLifecycleCallbacks;
import com.solrodor.news.analytics.AppComponent;
import com.solrodor.news.analytics.AppComponentImpl;
import com.solrodor.news.extras.ToggleSource;
import com.solrodor.news.bookmarks.data.BookmarksDatabase;
import com.solrodor.news.bookmarks.data.BookmarksRepository;
import com.solrodor.news.features.account.AccountAnalytics;
import com.solrodor.news.features.account.AccountEventObserver;
import com.solrodor.news.features.account.NoOpSsoService;
import com.solrodor.news.features.account.SsoConfigFactory;
import com.solrodor.news.features.account.SsoProvider;
import com.solrodor.news.features.discovery.DiscoveryFeatures;
import com.solrodor.news.features.notifications.NotificationsHelper;
import com.solrodor.news.features.notifications.NotificationsSubscriber;
import com.solrodor.news.features.topic.TopicCacheRepository;
import com.solrodor.news.features.podcasts.MediaMetadataMapper;
import com.solrodor.news.features.topic.ReadingSettingsDelegate;
import com.solrodor.news.features.podcasts.PodcastPlaybackDefaults;
import com.solrodor.news.features.podcasts.PodcastStateObserver;
import com.solrodor.news.shortcuts.TopicShortcutSource;
import com.solrodor.news.integration.discover.DiscoverAnalyticsTracker;
import com.solrodor.news.integration.discover.DiscoverNavigator;
import com.solrodor.news.integration.discover.DiscoverTopicsRepository;
import com.solrodor.news.integration.discover.SsoLoginDialogHelper;
import com.solrodor.news.integration.discover.TopicsUpdateNotifier;
import com.solrodor.news.articledetail.ArticleDetailComponent;
import com.solrodor.news.taco.list.AdPlacementHelper;
import com.solrodor.news.taco.list.AdvertLoader;
import com.solrodor.news.taco.list.PresenterRegistry;
import com.solrodor.news.taco.list.TeaserAdvertController;
import com.solrodor.news.taco.list.TeaserAdvertLoader;
import com.solrodor.news.taco.list.TeaserListPresenter;
import com.solrodor.news.theme.picker.ThemeModes;
import com.solrodor.news.theme.picker.ThemePrefs;
import com.solrodor.news.privacy.PrivacyModule;
import com.solrodor.news.privacy.PrivacyNavigator;
import com.solrodor.news.ui.article.fragment.articlecontent.ContentCache;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;
import com.solrodor.news.ui.view.teaser.CommentsCountInteractor;
import com.solrodor.news.utils.AdvertisingIdHelper;
import com.solrodor.news.utils.AppDomainMatcher;
import com.solrodor.news.utils.AppVersionUtils;
import com.solrodor.news.utils.BundleHelper;
import com.solrodor.news.utils.DatabaseResetter;
import com.solrodor.news.utils.HttpClientFactory;
import com.solrodor.news.utils.PlaceholderProvider;
import com.solrodor.news.utils.TacoNotificationSync;
import com.solrodor.news.utils.ViewWidthProvider.ViewWidthCache;
import com.solrodor.news.utils.logging.CrashlyticsLogTree;
import com.solrodor.news.utils.logging.ToastLogTree;
import com.solrodor.news.utils.migration.PodcastMigration;
import com.solrodor.news.utils.timeformat.DefaultTimeFormatter;
import com.solrodor.news.utils.timeformat.RelativeTimeFormatter;
import com.solrodor.news.utils.timeformat.TimeFormatter;
import com.jaltevio.corkbeo.R;
import com.jaltevio.database.OnBoardingDataStore;
import com.jaltevio.database.TacoObjectDataStore;
import com.jaltevio.database.TacosListDataStore;
import com.jaltevio.database.dbhelper.AuthorHelper;
import com.jaltevio.database.dbhelper.ContentTypeHelper;
import com.jaltevio.database.dbhelper.TacoHelper;
import com.jaltevio.database.dbhelper.articles.ArticleHelper;
import com.jaltevio.model.Taco;
import com.jaltevio.notifications.AirshipService;
import com.jaltevio.notifications.NotificationConfig;
import com.jaltevio.podcasts.service.queue.MediaQueueProvider;
import com.jaltevio.podcasts.ui.player.fullscreen.PodcastPlayerActivity;
import com.jaltevio.remoteconfig.RemoteConfig;
import com.jaltevio.shared.NetworkChecker;
import com.jaltevio.shared.util.SchedulerProvider;
import com.jaltevio.shared.util.SystemClock;
import com.jaltevio.shared.util.UserAgentBuilder;
import com.jaltevio.shared.util.ValueHolder;
import com.jaltevio.sso.data.api.SsoResult;
import com.jaltevio.taboola.data.TaboolaRecommendationRepository;
import com.jaltevio.taboola.data.network.TaboolaRemoteService;
import com.alsazo.remote.util.ArticleSoTimestampFormatter;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import app.ads.core.AdsModule;
import app.ads.AdLoader;
import app.ads.article.DfpAdvertLoader;
import app.article.ArticleAds;
import app.feature.comments.data.CommentRepository;
import com.jaltevio.comments.data.remote.CommentsApiModule;
import app.DiscoverConfigHolder;
import app.model.DiscoverRepository;
import app.feature.discovery.Feature;
import app.feature.discovery.FeatureManager;
import app.feature.discovery.FeaturePrefs;
import app.playback.PodcastsConfig;
import app.playback.PodcastsManager;
import app.podcasts.playback.data.Podcast;
import app.playback.images.ScreenImageUrlFormatter;
import app.playback.repository.PodcastRepository;
import app.shortcuts.ShortcutPublisher;
import app.shortcuts.ShortcutRepository;
import app.sso.SsoAccount;
import app.sso.SsoModule;
import app.sso.SsoServiceLocator;
import app.sso.core.UserEvent;
import app.sso.core.SsoLifecycle;
import app.sso.core.Themed;
import f.f.k.social.UserInfo;
import app.taboola.TaboolaConfigurator;
import app.teaser.TeaserSettings;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.collection.ArrayMap;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.functions.Function0;

import okhttp3.OkHttpClient;

import timber.log.Timber;

/**
 * Subclasses can change setup through the protected hooks, such as shouldSetup, isDebugMode, the
 * scheduler getters and the factory methods, without touching the order of the steps.
 */
public class MirrorApp extends MirrorBaseApplication {

    /**
     * Stays null until onCreate gets past shouldSetup; every setup step reads or writes services
     * here, so nothing may run before it is created.
     */
    protected ObjectGraph objectGraph;
    /**
     * Null until initFlavorConfig runs in the sync phase, so getFlavorConfig and
     * initPodcastsConfig only work after that point.
     */
    private ResourceFlavorConfig flavorConfigStore;
    /**
     * Holds the cached background chain once buildStartupCompletable has run, and is null before
     * that; awaitSetup blocks on it.
     */
    private Completable startupCompletable;

    /**
     * Navigation callbacks handed to the SSO config: attach opens the terms screen and detach
     * opens the privacy policy screen, each started from the context passed in.
     */
    private final SsoLifecycle loginNavigator = new SsoLifecycle() {
        @Override
        public void attach(Context context) {
            context.startActivity(PrivacyNavigator.createTermsIntent(context));
        }

        @Override
        public void detach(Context context) {
            context.startActivity(PrivacyNavigator.createPrivacyPolicyIntent(context));
        }
    };

    /**
     * Written with its full package name because the imported utils PlaceholderProvider would
     * otherwise shadow this same-package class; it is handed to the SSO config as its Themed
     * handler.
     */
    private final Themed authEventHandler = com.solrodor.news.PlaceholderProvider.INSTANCE;

    @Override
    @SuppressLint("CheckResult")
    public void onCreate() {
        super.onCreate();

        // When a subclass returns false, every later step is skipped, including creating the
        // graph, so getObjectGraph keeps returning null.
        if (!shouldSetup()) {
            return;
        }

        // Created first because every step in both phases puts its service here or looks one up.
        objectGraph = new ObjectGraph();

        // Build and block for required sync setup
        buildSyncSetup()
                .doOnComplete(() -> Timber.d("MirrorApp sync setup complete"))
                .blockingAwait();

        // Build and kick off background setup
        buildStartupCompletable()
                .subscribeOn(getBackgroundScheduler())
                .subscribe(this::logSetupComplete, this::logSetupError);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Logs free memory, total memory and the low-memory flag each time the system reports
        // memory pressure.
        Timber.d("#onLowMemory(callback): %s", getMemoryState(this));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Logs the trim level together with the same memory snapshot, so the two can be matched in
        // the logs.
        Timber.d("#onTrimMemory(%s): %s", level, getMemoryState(this));
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Applies the saved theme mode as soon as the base context exists, which is before
        // onCreate and before any activity is created.
        initBootstrap();
    }

    /**
     * Turns on StrictMode in debug builds and then allows setup; this is an override point that
     * can return false to skip all setup.
     */
    protected boolean shouldSetup() {
        if (isDebugMode()) {
            enableStrictMode();
        }

        return true;
    }

    private void logSetupError(Throwable e) {
        Timber.e(e, "MirrorApp setup error");
    }

    private void logSetupComplete() {
        Timber.d("MirrorApp full setup complete.");
    }

    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        // Looks up the ActivityManager by its service name and fills a fresh MemoryInfo; the
        // caller gets a snapshot taken at call time.
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return info;
    }

    public static String getMemoryState(Context context) {
        ActivityManager.MemoryInfo info = getMemoryInfo(context);
        // Gives, for example, "availMem=1024, totalMemory=4096, lowMemory=false"; the total is
        // taken from totalMem.
        return String.format("availMem=%s, totalMemory=%s, lowMemory=%s", Long.valueOf(info.availMem),
                Long.valueOf(info.totalMem), Boolean.valueOf(info.lowMemory));
    }

    /**
     * Kept protected so a subclass can swap in other schedulers; the podcast state observer, the
     * topics notifier and the notifications subscriber deliver on this one.
     */
    protected Scheduler getMainScheduler() {
        return AndroidSchedulers.mainThread();
    }

    /**
     * Runs the background startup chain and is passed to the notifications service, advertising id
     * helper, bookmark observer and delayed user-info lookup.
     */
    protected Scheduler getBackgroundScheduler() {
        return Schedulers.io();
    }

    protected DeviceConfig createDeviceConfig() {
        // Reads the tablet flag from resources; the same flag is read again by isTablet,
        // initTacosDiscover and createAdRequest.
        return new DeviceConfig(getResources().getBoolean(R.bool.is_tablet));
    }

    protected FlavorConfig getFlavorConfig() {
        return flavorConfigStore;
    }

    /**
     * Asks the locator for the SSO service on every call; the enabled-SSO provider and
     * getSessionId both go through here.
     */
    protected SsoAccount getSessionProvider() {
        return SsoServiceLocator.provideSsoService();
    }

    protected BookmarksDatabase getBookmarksDatabase() {
        return BookmarksDatabase.getInstance(this);
    }

    protected AirshipService createNotificationsConfig() {
        return new AirshipService.AirshipServiceImpl(getBackgroundScheduler());
    }

    public ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    protected boolean isDebugMode() {
        return false;
    }

    /**
     * Clears the session that the given provider's SSO service holds for this application context
     * and gives the caller a Unit result.
     */
    public Unit subscribeSsoListener(SsoProvider sp) {
        attachSsoListener(sp);
        return null;
    }

    private Unit attachSsoListener(SsoProvider sp) {
        sp.getSsoService().clearSession(this);
        return null;
    }

    public Completable getSetupCompletable() {
        return startupCompletable;
    }

    protected void registerUserConfig() {
        // Registered early in core setup because initNotifications, the analytics config and the
        // podcast and discover steps all read AppComponent from the graph.
        AppComponentImpl appComponent = new AppComponentImpl(this, isDebugMode());
        objectGraph.put(AppComponent.class, appComponent);
    }

    /**
     * Builds a Completable that will be executed before anything else and
     * by the same thread, in this case the UI thread
     */
    private Completable buildSyncSetup() {
        // The three parts are built here but only run when subscribed, in order, so the analytics
        // config sees the FlavorConfig and AdvertisingIdHelper that core setup registered, and SSO
        // setup comes last.
        return Completable.concatArray(
                createSyncSetupCompletable(),
                createChartbeatSetup(),
                createSsoSetupCompletable()
        );
    }

    private Completable buildStartupCompletable() {
        // The step methods are called right here on the main thread. Lookups they make outside a
        // Completable, such as in createUserFlowCompletable and createMigrationCompletable, and
        // initCoreModules' setInstance, happen before the chain is subscribed. cache() makes the
        // chain run only once, and every later subscriber, such as awaitSetup, gets its completion
        // or error replayed.
        startupCompletable = Completable.concatArray(
                initCoreModules(),
                createBookmarksCompletable(),
                createStartupStepsCompletable(),
                createUserFlowCompletable(),
                createBookmarkSyncCompletable(),
                createMigrationCompletable()
        ).cache();

        return startupCompletable;
    }

    protected Completable initCoreModules() {
        // Uses the FlavorConfig and tablet DeviceConfig from the sync phase; this step runs only
        // after that phase, so getFlavorConfig is no longer null here.
        MirrorInitializer initializer = new MirrorInitializer(
                this,
                objectGraph,
                isDebugMode(),
                getFlavorConfig(),
                createDeviceConfig(),
                getString(R.string.express_domain)
        );
        // Publishes the initializer before its async work starts, so the instance is set even
        // while initialization is still running.
        MirrorInitializer.setInstance(initializer);
        return initializer.initializeAsync();
    }

    private void enableStrictMode() {
        // Checked again here even though shouldSetup only calls this in debug mode; with
        // penaltyLog, violations are only logged and do not crash the app.
        if (isDebugMode()) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()
                    .penaltyLog()
                    .build());

            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .detectActivityLeaks()
                    .penaltyLog()
                    .build());
        }
    }

    private Completable createSsoSetupCompletable() {
        return Completable.fromAction(this::setupSso);
    }

    private void setupSso() {
        FlavorConfig config = objectGraph.get(FlavorConfig.class);
        // With SSO off, the registered provider builds a new NoOpSsoService each time it is asked
        // for a service, so later steps can still call getSsoService without checking the flavor.
        if (!config.isSsoEnabled()) {
            objectGraph.put(SsoProvider.class, (SsoProvider) NoOpSsoService::new);
            return;
        }

        // The SSO module is set up with the terms and privacy navigator, the Themed handler and
        // the graph before the real provider is put in the graph.
        SsoModule.initialize(SsoConfigFactory.createSsoConfig(
                this,
                loginNavigator,
                authEventHandler,
                objectGraph
        ));
        // Every call goes back to the service locator instead of holding one service instance.
        SsoProvider sp = this::getSessionProvider;
        objectGraph.put(SsoProvider.class, sp);

        Timber.d("SSO setup complete.");
    }

    /**
     * Creates the Completable that hands the user profile over to analytics
     */
    protected Completable createUserFlowCompletable() {
        // Reads the flavor and, for SSO, the provider when the chain is built; both are already in
        // the graph because the sync phase finished before this point.
        FlavorConfig config = objectGraph.get(FlavorConfig.class);
        if (!config.isSsoEnabled()) {
            return Completable.fromAction(this::loadUserProfile);
        }

        SsoProvider sp = objectGraph.get(SsoProvider.class);
        // The action only starts a delayed, fire-and-forget lookup, so this step completes at once
        // and the chain does not wait for the user info.
        return Completable.fromAction(() -> loadUserProfileDelayed(sp));
    }

    private Completable createStartupStepsCompletable() {
        return Completable.fromAction(this::initStartupSteps);
    }

    private Completable createChartbeatSetup() {
        // The config is built only when subscribed, which inside buildSyncSetup is after core
        // setup has registered the services it reads.
        return Single.fromCallable(this::buildChartbeatConfig)
                .flatMapCompletable(this::applyConfig);
    }

    private Completable applyConfig(AppComponent.AnalyticsConfig config) {
        // Hands the config to the AppComponent registered by registerUserConfig; errors from its
        // initialize Completable fail the blocking sync phase.
        return objectGraph.get(AppComponent.class).initialize(config);
    }

    protected Completable createBookmarksCompletable() {
        return Completable.fromAction(this::initBookmarks);
    }

    private Completable createSyncSetupCompletable() {
        return Completable.fromAction(this::runCoreSetup);
    }

    private Completable createBookmarkSyncCompletable() {
        return Completable.fromAction(this::initBookmarkSubscriber);
    }

    private CompletableSource createMigrationCompletable() {
        // Both lookups happen when the chain is built, not when this step runs, so the migration
        // gets whatever the graph holds at build time.
        ArticleHelper helper = objectGraph.get(ArticleHelper.class);
        FlavorConfig config = objectGraph.get(FlavorConfig.class);
        return Completable.concatArray(new PodcastMigration(getApplicationContext(), helper, config).buildMigrationCompletable());
    }

    private void runCoreSetup() throws Exception {
        // Logging is planted first so that every later step's Timber calls reach a tree.
        initLogging();
        initHttpClient();

        CommonPrefs commonPrefs = new CommonPrefs(this);
        objectGraph.put(CommonPrefs.class, commonPrefs);
        // Any database reset happens before the services that use the database are registered.
        DatabaseResetter.create(this, commonPrefs).resetIfNeeded();

        initBaseUrl();
        initFlavorConfig();
        registerUserConfig();

        // Each call below depends on entries registered above it. initNotifications needs
        // AppComponent, initPrivacy needs the AirshipService from initNotifications,
        // initPodcastsConfig needs flavorConfigStore, and initResourceProvider needs CommonPrefs.
        initTimeFormat();

        AdvertisingIdHelper service = createSessionService(commonPrefs);
        // The user id is set up before the helper is registered; the analytics config later reads
        // its user id subject, and Taboola reads its user id stream.
        service.initUserId(getApplicationContext());
        objectGraph.put(AdvertisingIdHelper.class, service);

        initNotifications();

        initGlide();

        registerArticleFragmentFactory();

        initCacheManager();

        initPrivacy();

        initPodcastsConfig();

        initAdvertConfig();

        registerViewFactories();

        registerHashMapCache();
        objectGraph.put(AppDomainMatcher.class, new AppDomainMatcher(this));

        initResourceProvider();
    }

    private void initBaseUrl() {
        // An empty override falls back to the bundled base URL
        Configuration.setBaseUrl(TextUtils.isEmpty("") ? getString(R.string.base_url) : "");
    }

    private void initRemoteConfig() {
        RemoteConfig remoteConfig = getObjectGraph().get(RemoteConfig.class);
        // The tablet check is passed as a method reference, so it is read whenever the settings
        // ask for it, not once here. The tap-tag flag comes from remote config at install time.
        TeaserSettings.Config teaserConfig = new TeaserSettings.Config(
                this::isTablet,
                AppCompatResources.getDrawable(this, R.drawable.ic_app_logo),
                remoteConfig.getBoolean("enable_tap_tag_teasers"));

        TeaserSettings.install(teaserConfig);
    }

    private Boolean isTablet() {
        return getResources().getBoolean(R.bool.is_tablet);
    }

    private void initResourceProvider() {
        // Must run after CommonPrefs is registered, because the provider is built from the
        // resources and those prefs.
        ScaledTextSizeProvider provider = createResourceHelper();

        objectGraph.put(ScaledTextSizeProvider.class, provider);
    }

    private ScaledTextSizeProvider createResourceHelper() {
        Resources resources = getResources();
        CommonPrefs commonPrefs = objectGraph.get(CommonPrefs.class);
        return new ScaledTextSizeProvider(resources, commonPrefs);
    }

    private void initStartupSteps() throws Exception {
        // Runs on the background thread after initCoreModules and bookmarks. Graph entries it
        // reads that the sync phase never registers, such as TacosListDataStore,
        // SchedulerProvider, RemoteConfig and the lifecycle callbacks, must be present by this
        // step.
        initTacosDiscover();
        initCachedImages();
        registerPodcastState();
        registerLifecycleCallbacks();
        initTwitter();
        registerBundleHelper();

        // Taboola needs the AdvertisingIdHelper and OkHttpClient from the sync phase; analytics
        // comes after remote config, and shortcuts are published last.
        initTaboola();

        initRemoteConfig();

        initAnalytics();

        initTacosFeed();
    }

    private void initAnalytics() {
        SsoProvider sp = objectGraph.get(SsoProvider.class);
        SchedulerProvider schedulers = objectGraph.get(SchedulerProvider.class);
        // The access token is fetched on each call of this function rather than captured now.
        Function0<String> sessionIdProvider = this::getSessionId;
        StartupAction startupAction = new StartupAction(this, sp);

        // Every SSO event, whatever its kind, is mapped to one Unit signal.
        Observable<Unit> loggedInEvent = sp.getSsoService()
                .getSsoEvents()
                .map(ua -> Unit.INSTANCE);

        ArticleAds.init(
                new ArticleAds.Config(
                        this,
                        isDebugMode(),
                        schedulers,
                        sessionIdProvider,
                        startupAction,
                        loggedInEvent,
                        objectGraph.get(OkHttpClient.class)
                )
        );

        // Read only after ArticleAds.init, because the comment repository comes from the
        // initialised ArticleAds instance.
        objectGraph.put(CommentRepository.class, ArticleAds.INSTANCE.getCommentRepository());
    }

    private String getSessionId() {
        return getSessionProvider().getAccessToken();
    }

    private void registerArticleFragmentFactory() {
        // The factory calls the ContentCache constructor, so every request gets a new cache.
        objectGraph.put(ContentCache.Factory.class, (ContentCache.Factory) ContentCache::new);
    }

    private void registerBundleHelper() {
        BundleHelper helper = new BundleHelper(this);
        objectGraph.put(BundleHelper.class, helper);
    }

    private void registerHashMapCache() {
        // The manager starts from a new empty map each time the app is set up.
        objectGraph.put(ArticleDetailComponent.Manager.class, new ArticleDetailComponent.Manager(new HashMap<>()));
    }

    private void initPrivacy() {
        AirshipService notificationsConfig = objectGraph.get(AirshipService.class);
        // Depends on initNotifications having registered AirshipService earlier in core setup.
        PrivacyModule privacyModule = new PrivacyModule(this, notificationsConfig);
        objectGraph.put(PrivacyModule.class, privacyModule);
    }

    protected void initTwitter() {
        Timber.d("Initialising Twitter...");
        Resources resources = getResources();

        // The consumer key and secret come from string resources, and debug output follows
        // isDebugMode.
        TwitterAuthConfig authConfig = new TwitterAuthConfig(
                resources.getString(R.string.twitter_consumer_key),
                resources.getString(R.string.twitter_consumer_secret));
        Twitter.initialize(new TwitterConfig.Builder(this)
                .twitterAuthConfig(authConfig)
                .debug(isDebugMode())
                .build());
    }

    private void initCachedImages() {
        FeaturePrefs factory = new FeaturePrefs(this);
        // The features map is keyed by integer ids and shares one FeaturePrefs with the manager,
        // which uses the system clock for time checks.
        ArrayMap<Integer, Feature> discoveryFeatures = DiscoveryFeatures.createFeatures(factory);

        FeatureManager fm = new FeatureManager(discoveryFeatures, factory, new SystemClock.Default());
        objectGraph.put(FeatureManager.class, fm);
    }

    private void initFlavorConfig() {
        // Must come before registerUserConfig's consumers, buildChartbeatConfig, setupSso and
        // initPodcastsConfig, all of which read the flavor.
        flavorConfigStore = new ResourceFlavorConfig(this);
        objectGraph.put(FlavorConfig.class, getFlavorConfig());
    }

    private void initBookmarks() throws Exception {
        ArticleHelper helper = objectGraph.get(ArticleHelper.class);
        ArticleRequest articleRequest = new ArticleRequest(objectGraph);
        SsoProvider session = objectGraph.get(SsoProvider.class);

        // The bookmark DAO comes from the shared database instance, and the repository is given
        // the SSO provider registered in the sync phase.
        BookmarksDatabase database = getBookmarksDatabase();
        BookmarksRepository repository = new BookmarksRepository(
                database.bookmarkDao(),
                helper,
                articleRequest,
                objectGraph,
                session
        );
        objectGraph.put(BookmarksRepository.class, repository);
    }

    private void initBookmarkSubscriber() throws Exception {
        BookmarksRepository repository = objectGraph.get(BookmarksRepository.class);
        AccountEventObserver observer = new AccountEventObserver(repository, getBackgroundScheduler());
        objectGraph.put(AccountEventObserver.class, observer);
        // Runs after the bookmarks step in the chain, so the repository exists; from here on every
        // SSO event is delivered to the observer.
        objectGraph.get(SsoProvider.class).getSsoService().getSsoEvents().subscribe(observer);
    }

    private void registerLifecycleCallbacks() {
        MirrorActivityLifecycleCallbacks callbacks =
                objectGraph.get(MirrorActivityLifecycleCallbacks.class);
        registerActivityLifecycleCallbacks(callbacks);
    }

    private void initCacheManager() {
        // One width cache is created and shared through the placeholder provider that is
        // registered in the graph.
        ViewWidthCache cache = new ViewWidthCache();
        PlaceholderProvider provider = new PlaceholderProvider.ViewWidthPlaceholderProvider(cache);

        objectGraph.put(PlaceholderProvider.class, provider);
    }

    /**
     * These factories create new instances on every call. createViewConfig, for example, builds a
     * new CommentRepository each time.
     */
    private void registerViewFactories() {
        CommentsCountInteractor.Provider provider = this::createViewConfig;
        objectGraph.put(CommentsCountInteractor.Provider.class, provider);

        TeaserAdvertController.LoaderFactory loaderFactory = this::createTeaserAdvertLoader;

        objectGraph.put(TeaserAdvertController.LoaderFactory.class, loaderFactory);
    }

    private void initLogging() {
        // Debug builds log through toasts; other builds go to the crash-reporting tree.
        Timber.plant(isDebugMode() ? new ToastLogTree(this) : new CrashlyticsLogTree());
    }

    private void initHttpClient() {
        // The client uses the app cache directory and sends version and user-agent headers;
        // Taboola, ArticleAds and the rest of the app share this instance through the graph.
        OkHttpClient client = HttpClientFactory.createClient(
                getCacheDir(),
                new HttpClientFactory.HeadersConfig(
                        AppVersionUtils.getAppVersionCode(),
                        AppVersionUtils.getAppVersionName(),
                        UserAgentBuilder.build(
                                "com.example.newsapp",
                                AppVersionUtils.getAppVersionName()
                        )
                )
        );
        objectGraph.put(OkHttpClient.class, client);
    }

    /**
     * Glide rejects a new tag id once a view request has been made, so this runs during the
     * blocking sync phase.
     */
    protected void initGlide() {
        // Reserve a dedicated view tag id for Glide requests
        ViewTarget.setTagId(R.id.glide_tag);
    }

    /**
     * Applies the theme through the static method that other contexts can also call.
     */
    private void initBootstrap() {
        initialize(this);
    }

    /**
     * Applies the theme mode stored for this app, so screens created from the given context start in
     * it.
     */
    public static void initialize(Context context) {
        ThemeModes.applyThemeMode(new ThemePrefs(context).getThemeMode());
    }

    private void initPodcastsConfig() {
        // awaitSetup runs only when this Single is subscribed, and it blocks that thread until the
        // cached startup chain completes; an error from that chain is rethrown and fails the
        // Single. cache() means the config is built once and shared by every subscriber.
        Single<PodcastsConfig> configSingle = Completable.fromAction(this::awaitSetup)
                .andThen(Single.fromCallable(this::createPlayerConfig)
                        .doOnSubscribe(disposable -> Timber.d("Creating PodcastsConfig..."))
                        .doOnSuccess(config -> Timber.d("PodcastsConfig created.")))
                .cache();

        // The podcasts flag is read now from the flavor config set earlier in core setup; only the
        // config itself is deferred.
        PodcastsManager.initialize(getApplicationContext(), flavorConfigStore.isPodcastsEnabled(), configSingle);
    }

    private void awaitSetup() throws Exception {
        getSetupCompletable().blockingAwait();
    }

    private PodcastsConfig createPlayerConfig() {
        ScreenImageUrlFormatter imageUrlFormatter = new ScreenImageUrlFormatter(this);
        ArticleSoTimestampFormatter timestampFormatter = new ArticleSoTimestampFormatter();
        MediaMetadataMapper.Impl metadataMapper =
                new MediaMetadataMapper.Impl(this, imageUrlFormatter, timestampFormatter);
        // Registered here as a side effect of building the config; the media queue later looks the
        // mapper up again.
        objectGraph.put(MediaMetadataMapper.class, metadataMapper);

        ArticleHelper articleHelper = objectGraph.get(ArticleHelper.class);
        ContentTypeHelper contentTypeHelper = objectGraph.get(ContentTypeHelper.class);
        TopicCacheRepository podcastRepository =
                new TopicCacheRepository(articleHelper, contentTypeHelper, metadataMapper);
        objectGraph.put(PodcastRepository.class, podcastRepository);

        AppComponent appComponent = objectGraph.get(AppComponent.class);
        ReadingSettingsDelegate podcastAnalytics = new ReadingSettingsDelegate(appComponent);
        PodcastStateObserver stateObserver = new PodcastStateObserver(getMainScheduler());
        // The observer is started before its update stream is handed to the player config.
        stateObserver.start();
        SchedulerProvider schedulers = objectGraph.get(SchedulerProvider.class);
        PodcastNavigator navigator = PodcastNavigator.INSTANCE;
        // Below API 21 the legacy status bar icon is used
        int notificationIcon = Build.VERSION.SDK_INT >= 21
                ? R.drawable.ic_pod_notification
                : R.drawable.notification_status_bar;

        return new PodcastsConfig(
                PodcastPlayerActivity.class,
                MainMirrorActivity.class,
                createPodcastQueue(),
                podcastAnalytics,
                stateObserver.getStateUpdates(),
                new PodcastPlaybackDefaults(),
                podcastRepository,
                metadataMapper,
                AppCompatResources.getDrawable(this, R.drawable.ic_app_logo),
                notificationIcon,
                getResources().getDrawable(R.drawable.arrow_back),
                navigator,
                schedulers
        );
    }

    private Iterator createTacosMediaIterator() {
        // Takes only the first list that getAll emits, maps each episode to media metadata, and
        // blocks until the list is built. If getAll completes without emitting, the result is an
        // empty iterator.
        return ((List) objectGraph.get(PodcastRepository.class)
                .getAll()
                .take(1)
                .flatMap(Observable::fromIterable)
                .map(this::toMediaMetadata)
                .toList()
                .blockingGet()).listIterator();
    }

    private MediaMetadataCompat toMediaMetadata(Podcast episode) throws Exception {
        return getMediaMetadataMapper().toMetadata(episode);
    }

    private MediaMetadataMapper getMediaMetadataMapper() {
        return objectGraph.get(MediaMetadataMapper.class);
    }

    private MediaQueueProvider createPodcastQueue() {
        // The queue builds a new iterator on every call, reading the current podcast list each
        // time.
        return this::createTacosMediaIterator;
    }

    private void initTacosFeed() {
        SchedulerProvider schedulers = objectGraph.get(SchedulerProvider.class);
        ShortcutRepository shortcutRepository = createTacosFeed();
        ShortcutPublisher publisher = new ShortcutPublisher(this, shortcutRepository, schedulers);

        // Existing dynamic shortcuts are removed first, so only shortcuts from the current
        // repository remain.
        publisher.clearDynamicShortcuts();
        publisher.publishShortcuts();
    }

    private ShortcutRepository createTacosFeed() {
        TacosListDataStore tacosDataStore = objectGraph.get(TacosListDataStore.class);
        return new TopicShortcutSource(this, tacosDataStore);
    }

    public void initTacosDiscover() {
        TacosListDataStore tacosDataStore = objectGraph.get(TacosListDataStore.class);
        OnBoardingDataStore onBoardingDataStore = objectGraph.get(OnBoardingDataStore.class);
        TacoObjectDataStore tacoObjectDataStore = objectGraph.get(TacoObjectDataStore.class);
        TacoHelper tacoHelper = objectGraph.get(TacoHelper.class);
        AuthorHelper authorHelper = objectGraph.get(AuthorHelper.class);
        AirshipService notificationsConfig = objectGraph.get(AirshipService.class);

        // Topic changes are synced to the notification service through this helper, which the
        // discover repository uses.
        TacoNotificationSync notificationSync = new TacoNotificationSync(notificationsConfig, tacosDataStore);

        DiscoverRepository discoverRepository =
                new DiscoverTopicsRepository(tacosDataStore, onBoardingDataStore, tacoObjectDataStore, tacoHelper, authorHelper, notificationSync);

        objectGraph.put(DiscoverRepository.class, discoverRepository);

        AppComponent analytics = objectGraph.get(AppComponent.class);
        SchedulerProvider schedulerProvider = objectGraph.get(SchedulerProvider.class);
        TopicsUpdateNotifier notifier = new TopicsUpdateNotifier(getMainScheduler());

        // The login dialog opens with the Login origin under its fragment tag.
        // DiscoverNavigator::new builds a navigator per request, and topic updates arrive on the
        // main scheduler.
        DiscoverConfigHolder.initialize(
                new DiscoverConfigHolder.Config(
                        new SsoLoginDialogHelper(
                                objectGraph.get(SsoProvider.class),
                                UserEvent.EventOrigin.Login.INSTANCE,
                                "LoginDialogFragment"
                        ),
                        discoverRepository,
                        new DiscoverAnalyticsTracker(analytics),
                        DiscoverNavigator::new,
                        notifier.observeUpdates(),
                        schedulerProvider,
                        getResources().getBoolean(R.bool.is_tablet)
                )
        );
    }

    protected void initTaboola() {
        TaboolaConfigurator.init(this, createTaboolaConfig(), createTaboolaService());

        // The repository is read from the configurator's static field, so this must follow init.
        objectGraph.put(TaboolaRecommendationRepository.class, TaboolaConfigurator.repository);
    }

    protected TaboolaConfigurator.Config createTaboolaConfig() {
        Resources resources = getResources();
        // singleOrError fails if the id stream completes without a value.
        Single<String> userId = objectGraph.get(AdvertisingIdHelper.class)
                .getUserIdStream()
                .singleOrError();

        // Enabled only when the resource flag is true and the publisher id is not empty; for
        // example, a true flag with an empty id leaves it disabled.
        boolean enabled = resources.getBoolean(R.bool.taboola_enabled) && !TextUtils.isEmpty(resources.getString(R.string.taboola_publisher_id));

        return new TaboolaConfigurator.Config(enabled, resources.getString(R.string.taboola_api_key), resources.getString(R.string.taboola_publisher_id), userId);
    }

    protected TaboolaRecommendationRepository createTaboolaService() {
        TaboolaRemoteService service = new TaboolaRemoteService(objectGraph.get(OkHttpClient.class));
        // The service shares the app OkHttpClient and starts from a new, empty ValueHolder.
        return new TaboolaRecommendationRepository.TaboolaRecommendationRepositoryImpl(service.createEndpoints(), new ValueHolder<>());
    }

    protected void initNotifications() {
        AirshipService notificationsConfig = createNotificationsConfig();
        // The global notification config is set before the events stream is subscribed to.
        NotificationConfig.setConfig(NotificationsHelper.create(this, notificationsConfig));

        NotificationConfig.events
                .subscribe(new NotificationsSubscriber(notificationsConfig, objectGraph.get(AppComponent.class), getMainScheduler(), getBackgroundScheduler()));

        // The service is registered in the graph before its own initialize call; initPrivacy and
        // initTacosDiscover read it from here.
        objectGraph.put(AirshipService.class, notificationsConfig);

        notificationsConfig.initialize(this);
    }

    private void initTimeFormat() {
        String format = getResources().getString(R.string.article_detail_time_format);

        RelativeTimeFormatter relativeTimeFormatter = new RelativeTimeFormatter(this);
        // Dates are formatted with the pattern from resources, backed by the relative formatter.
        DefaultTimeFormatter timeFormatter = new DefaultTimeFormatter(relativeTimeFormatter, format);
        objectGraph.put(TimeFormatter.class, timeFormatter);
    }

    /**
     * Kept protected so a subclass can supply another helper; it shares the CommonPrefs already in
     * the graph.
     */
    protected AdvertisingIdHelper createSessionService(CommonPrefs commonPrefs) {
        return new AdvertisingIdHelper(commonPrefs, getBackgroundScheduler());
    }

    private void initAdvertConfig() {
        AdsModule.init(
                new AdsModule.Config(
                        getResources().getInteger(R.integer.teads_placement_id),
                        getResources().getBoolean(R.bool.advert_mpu_enabled),
                        getResources().getBoolean(R.bool.banner_ad_enabled)
                )
        );
    }

    private ToggleSource createToggleSource() {
        // Login state is read at each call rather than fixed here.
        return this::isLoggedIn;
    }

    private boolean isLoggedIn() {
        SsoProvider ssoProvider = objectGraph.get(SsoProvider.class);
        // Uses whichever SsoProvider is registered, so with SSO off it asks a NoOpSsoService.
        return ssoProvider.getSsoService().isLoggedIn();
    }

    private AppComponent.AnalyticsConfig buildChartbeatConfig() {
        // Runs in the sync phase right after core setup, which has already registered FlavorConfig
        // and AdvertisingIdHelper.
        FlavorConfig flavorConfig = objectGraph.get(FlavorConfig.class);
        AdvertisingIdHelper advertisingIdHelper = objectGraph.get(AdvertisingIdHelper.class);

        String chartbeatAppId = getString(R.string.chartbeat_account_id);
        String chartbeatDomain = getChartbeatDomain();

        return new AppComponent.AnalyticsConfig(
                flavorConfig.getGoogleAnalyticsAppName(),
                flavorConfig.getPublisherName(),
                flavorConfig.getGoogleAnalyticsOwnerSite(),
                chartbeatAppId,
                chartbeatDomain,
                advertisingIdHelper.getUserIdSubject(),
                flavorConfig.getPublisherName(),
                flavorConfig.getPlatform(),
                flavorConfig.getConfigName(),
                getString(R.string.main_app_domain),
                "6.0.1",
                flavorConfig.getPublisherPrefix(),
                getResources().getBoolean(R.bool.comscore_enabled),
                getResources().getBoolean(R.bool.dotmetrics_enabled),
                createToggleSource()
        );
    }

    private String getChartbeatDomain() {
        String domain = getString(R.string.chartbeat_domain);
        // Without a dedicated domain the main app domain is used, minus its "www." prefix
        return domain.isEmpty() ? getString(R.string.main_app_domain).replace("www.", "") : domain;
    }

    private CommentsCountInteractor createViewConfig() {
        SchedulerProvider schedulers = objectGraph.get(SchedulerProvider.class);
        CommentRepository repo = new CommentRepository.ArticleRepository(new CommentsApiModule().createApi());
        return new CommentsCountInteractor(repo, schedulers);
    }

    private static int computeAdSlotId(TeaserListPresenter.RefreshResult result) {
        // The advert count comes from the taco's first ad position, its ad interval and the number
        // of teaser items in this refresh.
        return AdPlacementHelper.computeAdvertCount(result.taco.getAdFirstPosition(), result.taco.getAdInterval(), result.teaserItems.size());
    }

    private TeaserAdvertLoader createTeaserAdvertLoader(TeaserListPresenter.RefreshResult result) {
        // A new loader is built for each refresh result, using that result's taco and computed
        // count.
        AdLoader adLoader = createAdRequest(result.taco);
        NetworkChecker networkChecker = objectGraph.get(NetworkChecker.class);
        int advertCount = computeAdSlotId(result);
        return new TeaserAdvertLoader(adLoader, networkChecker, advertCount);
    }

    private AdLoader createAdRequest(Taco taco) {
        PrivacyModule privacyModule = objectGraph.get(PrivacyModule.class);
        // Privacy and the ad id are read before the tablet check. On tablets, the returned loader
        // always fails with an error Single; on phones, adverts are non-personalised when
        // personalisation is off.
        boolean personalisedAdverts = privacyModule.isPersonalisationEnabled();
        String tacoId = getTacoId(taco);
        if (getResources().getBoolean(R.bool.is_tablet)) {
            return () -> Single.error(new Exception("Adverts temporarily disable on tablet layouts"));
        }
        return DfpAdvertLoader.create(getApplicationContext(), tacoId, !personalisedAdverts);
    }

    private String getTacoId(Taco taco) {
        // TextUtils.isEmpty also covers null, so a missing ad id becomes an empty string.
        return TextUtils.isEmpty(taco.getAdId()) ? "" : taco.getAdId();
    }

    private void loadUserProfile() throws Exception {
        // With SSO off, analytics gets a successful result holding a user with empty fields and no
        // providers.
        updateUserAnalytics(createEmptyUserResult());
    }

    private void loadUserProfileDelayed(SsoProvider sp) throws Exception {
        sp.getSsoService()
                .getUserInfo()
                .delay(2L, TimeUnit.SECONDS)
                .subscribeOn(getBackgroundScheduler())
                .subscribe(result -> updateUserAnalytics(result), Timber::e);
    }

    private void updateUserAnalytics(SsoResult<UserInfo> result) {
        UserInfo user = result.getValue();
        // A null user gives empty id, login type and subscription state. A user with providers
        // {"a","b"} gives a comma-joined login type such as "a,b". The empty user from
        // createEmptyUserResult is not null, so its subscription state still comes from
        // AccountAnalytics.
        String userId = user == null ? "" : user.getUid();
        String loginType = user == null ? "" : TextUtils.join(",", user.getProviders());
        String subscriptionState = user != null ? AccountAnalytics.getSubscriptionState(user) : "";
        objectGraph.get(AppComponent.class).ssoListener().onUserLoaded(userId, loginType, subscriptionState);
    }

    private static SsoResult<UserInfo> createEmptyUserResult() {
        // Successful result holding a user with empty strings, no providers and the false flag.
        return SsoResult.Factory.success(new UserInfo("", "", "", "", "", "", Collections.emptySet(), false));
    }

    private void registerPodcastState() {
        PresenterRegistry presenterRegistry = new PresenterRegistry();
        // One new registry is registered for the whole app process.
        objectGraph.put(PresenterRegistry.class, presenterRegistry);
    }

}
