package com.solrodor.news.analytics;

import android.app.Application;
import android.content.Context;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.dotmetrics.analytics.DotmetricsProvider;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;

/**
 * Every component field stays null until the buildComponents task inside initialize has run. Until
 * then the getters return null.
 */
public class AppComponentImpl implements AppComponent {
    private final boolean debugMode;
    private PlaybackListener playbackListenerImpl;
    private SessionTracker sessionTrackerImpl;
    private SessionControls sessionControlsImpl;
    private Tracker trackerImpl;
    private PlayerControls playerControlsImpl;
    private TokenListener tokenListenerImpl;
    private AnalyticsSink analyticsSinkImpl;
    private EventSink eventSinkImpl;
    private Session sessionLifecycle;
    private SsoListener ssoListenerImpl;
    private UserState userStateImpl;
    private Lifecycle lifecycleImpl;
    private StartupListener startupListenerImpl;
    private ConsentListener consentListenerImpl;
    private AnalyticsEvents authManager;
    private ScreenAnalytics analyticsBridge;
    private Marker trackerBridge;
    private Logger userStore;
    private Context appContext;
    private io.reactivex.subjects.AsyncSubject<String> ssoUserIdSubject;

    public AppComponentImpl(Context appContext, boolean isDebugMode) {
        this.appContext = appContext;
        this.debugMode = isDebugMode;
    }

    private Completable initAuth(Context appContext) {
        authManager = new AnalyticsEvents();
        return authManager.initializeInBackground(appContext);
    }

    private Completable initAnalytics(AnalyticsConfig config, Context appContext) {
        analyticsBridge = new ScreenAnalytics();
        return analyticsBridge.initialize(this.appContext, config, FirebaseAnalytics.getInstance(appContext));
    }

    /**
     * This task reads userStore, which is assigned only when initUserStoreTask runs, so it must
     * run after that task.
     */
    private Completable buildComponents() {
        return Completable.fromAction(this::wireComponents);
    }

    private void initUserStore(AnalyticsConfig config) throws Exception {
        userStore = new Logger(appContext, config);
    }

    private void initComscore(AnalyticsConfig config) throws Exception {
        if (!config.comscoreEnabled) return;
        PublisherConfiguration pubConfig = new PublisherConfiguration.Builder()
                .publisherId("YOUR_COMSCORE_PUBLISHER_ID")
                .build();
        Analytics.getConfiguration().addClient(pubConfig);
        Analytics.start(appContext);
    }

    private void initExtraSdk(AnalyticsConfig config) throws Exception {
        if (config.firebaseEnabled) {
            // appContext must be an Application instance whenever firebaseEnabled is set, or this
            // cast throws.
            DotmetricsProvider.init((Application) appContext);
        }
    }

    private void wireComponents() throws Exception {
        startupListenerImpl = new StartupCallbacks(analyticsBridge);
        sessionControlsImpl = new SessionHandler.SessionHandlerBuilder()
                .withAnalytics(analyticsBridge)
                .withReporter(authManager)
                .build();
        analyticsSinkImpl = new AnalyticsSinkImpl(authManager, analyticsBridge, userStore);
        trackerImpl = new TrackingController.TrackingControllerBuilder()
                .withAnalytics(analyticsBridge)
                .withReporter(authManager)
                .withLogger(userStore)
                .build();
        // This must happen after initialize has stored ssoUserIdSubject, or the callbacks get a
        // null stream.
        ssoListenerImpl = new TrackerSsoCallbacks(authManager, userStore, ssoUserIdSubject);
        trackerBridge = new ConfigHolder(authManager, analyticsBridge);
        playerControlsImpl = new PodcastTracker(authManager);
        eventSinkImpl = new PlaybackTracker(authManager, userStore);
        sessionTrackerImpl = new SessionTrackerImpl(authManager, analyticsBridge, userStore);
        lifecycleImpl = new LifecycleImpl(authManager);
        playbackListenerImpl = new PlaybackCallbacks(authManager);
        tokenListenerImpl = new TokenListenerImpl(authManager);
        userStateImpl = new UserStateImpl(authManager);
        consentListenerImpl = new ConsentListenerImpl(authManager);
    }

    private Completable initUserStoreTask(AnalyticsConfig config) {
        return Completable.fromAction(() -> initUserStore(config));
    }

    private Completable initComscoreTask(AnalyticsConfig config) {
        return Completable.fromAction(() -> initComscore(config));
    }

    private CompletableSource initExtraSdkTask(AnalyticsConfig config) {
        return Completable.fromAction(() -> initExtraSdk(config));
    }

    @Override
    public PlaybackListener playbackListener() {
        return playbackListenerImpl;
    }

    @Override
    public SessionTracker sessionTracker() {
        return sessionTrackerImpl;
    }

    @Override
    public SessionControls sessionControls() {
        return sessionControlsImpl;
    }

    @Override
    public Tracker tracker() {
        return trackerImpl;
    }

    @Override
    public PlayerControls playerControls() {
        return playerControlsImpl;
    }

    @Override
    public TokenListener tokenListener() {
        return tokenListenerImpl;
    }

    @Override
    public AnalyticsSink analyticsSink() {
        return analyticsSinkImpl;
    }

    @Override
    public EventSink eventSink() {
        return eventSinkImpl;
    }

    @Override
    public Completable initialize(AnalyticsConfig config) {
        // Stored before the tasks are built so wireComponents passes this config's subject.
        ssoUserIdSubject = config.userIdSubject;
        sessionLifecycle = new Session(config.comscoreEnabled);
        anonymous();
        // initAnalytics and initAuth are called here while the arguments are evaluated. Their
        // objects are created on every initialize call, even if the Completable is never
        // subscribed. The other steps wait for subscription.
        return Completable.concatArray(
                initComscoreTask(config),
                initExtraSdkTask(config),
                initAnalytics(config, appContext),
                initAuth(appContext),
                initUserStoreTask(config),
                buildComponents());
    }

    private void anonymous() {
    }

    @Override
    public Session getSession() {
        return sessionLifecycle;
    }

    @Override
    public StartupListener startupListener() {
        return startupListenerImpl;
    }

    @Override
    public UserState userState() {
        return userStateImpl;
    }

    @Override
    public SsoListener ssoListener() {
        return ssoListenerImpl;
    }

    @Override
    public Lifecycle lifecycle() {
        return lifecycleImpl;
    }

    @Override
    public ConsentListener consentListener() {
        return consentListenerImpl;
    }
}
