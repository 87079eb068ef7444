/*
 * Builds and hands out the analytics implementations declared by AppComponent. initialize stores
 * the SSO user id subject and creates the Session. It then returns a Completable that runs six
 * steps strictly in sequence: optional comScore start, optional Dotmetrics start, ScreenAnalytics
 * setup, AnalyticsEvents background setup, Logger creation, and finally wireComponents.
 * wireComponents builds every listener from the three shared objects. The getters only read
 * fields, so they return null until that chain has completed.
 */
package com.solrodor.news.analytics;

import android.app.Application;
import android.content.Context;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.dotmetrics.analytics.DotmetricsProvider;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;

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
    private Session session;
    private SsoListener ssoListenerImpl;
    private UserState userStateImpl;
    private Lifecycle lifecycleImpl;
    private StartupListener startupListenerImpl;
    private ConsentListener consentListenerImpl;
    private AnalyticsEvents analyticsEvents;
    private ScreenAnalytics screenAnalytics;
    private Marker configHolder;
    private Logger logger;
    private Context appContext;
    private io.reactivex.subjects.AsyncSubject<String> ssoUserIdSubject;

    public AppComponentImpl(Context appContext, boolean isDebugMode) {
        this.appContext = appContext;
        this.debugMode = isDebugMode;
    }

    /**
     * Assigns analyticsEvents at once. Only the work inside the returned Completable waits for
     * subscription.
     */
    private Completable initAnalyticsEvents(Context appContext) {
        analyticsEvents = new AnalyticsEvents();
        return analyticsEvents.initializeInBackground(appContext);
    }

    /**
     * Passes this.appContext to initialize but the parameter to FirebaseAnalytics.getInstance.
     * When called from initialize, both are the same field.
     */
    private Completable initScreenAnalytics(AnalyticsConfig config, Context appContext) {
        screenAnalytics = new ScreenAnalytics();
        return screenAnalytics.initialize(this.appContext, config, FirebaseAnalytics.getInstance(appContext));
    }

    /**
     * This task reads logger, which is assigned only when initLoggerTask runs, so it must
     * run after that task.
     */
    private Completable buildComponents() {
        return Completable.fromAction(this::wireComponents);
    }

    private void initLogger(AnalyticsConfig config) throws Exception {
        logger = new Logger(appContext, config);
    }

    /**
     * Returns before touching the comScore SDK when it is disabled. Otherwise it adds the
     * publisher configuration as a client first, then starts comScore with the app context.
     */
    private void initComscore(AnalyticsConfig config) throws Exception {
        if (!config.comscoreEnabled) return;
        PublisherConfiguration pubConfig = new PublisherConfiguration.Builder()
                .publisherId("YOUR_COMSCORE_PUBLISHER_ID")
                .build();
        Analytics.getConfiguration().addClient(pubConfig);
        Analytics.start(appContext);
    }

    /**
     * The cast throws ClassCastException unless appContext is an Application. Inside fromAction
     * that becomes an onError, which stops the rest of the initialize chain.
     */
    private void initExtraSdk(AnalyticsConfig config) throws Exception {
        if (config.firebaseEnabled) {
            DotmetricsProvider.init((Application) appContext);
        }
    }

    /**
     * Every listener shares the same ScreenAnalytics, AnalyticsEvents and Logger instances, so all
     * sinks report through the same objects. ssoUserIdSubject comes from the latest initialize
     * call.
     */
    private void wireComponents() throws Exception {
        startupListenerImpl = new StartupCallbacks(screenAnalytics);
        sessionControlsImpl = new SessionHandler.SessionHandlerBuilder()
                .withAnalytics(screenAnalytics)
                .withReporter(analyticsEvents)
                .build();
        analyticsSinkImpl = new AnalyticsSinkImpl(analyticsEvents, screenAnalytics, logger);
        trackerImpl = new TrackingController.TrackingControllerBuilder()
                .withAnalytics(screenAnalytics)
                .withReporter(analyticsEvents)
                .withLogger(logger)
                .build();
        ssoListenerImpl = new TrackerSsoCallbacks(analyticsEvents, logger, ssoUserIdSubject);
        configHolder = new ConfigHolder(analyticsEvents, screenAnalytics);
        playerControlsImpl = new PodcastTracker(analyticsEvents);
        eventSinkImpl = new PlaybackTracker(analyticsEvents, logger);
        sessionTrackerImpl = new SessionTrackerImpl(analyticsEvents, screenAnalytics, logger);
        lifecycleImpl = new LifecycleImpl(analyticsEvents);
        playbackListenerImpl = new PlaybackCallbacks(analyticsEvents);
        tokenListenerImpl = new TokenListenerImpl(analyticsEvents);
        userStateImpl = new UserStateImpl(analyticsEvents);
        consentListenerImpl = new ConsentListenerImpl(analyticsEvents);
    }

    /**
     * fromAction delays creating the Logger until subscription and reports a constructor exception
     * as onError.
     */
    private Completable initLoggerTask(AnalyticsConfig config) {
        return Completable.fromAction(() -> initLogger(config));
    }

    private Completable initComscoreTask(AnalyticsConfig config) {
        return Completable.fromAction(() -> initComscore(config));
    }

    private CompletableSource initExtraSdkTask(AnalyticsConfig config) {
        return Completable.fromAction(() -> initExtraSdk(config));
    }

    /**
     * This getter and the other listener getters return null until wireComponents has run.
     */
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
        // Assigned before the chain is built so that wireComponents, which runs last, can hand it
        // to TrackerSsoCallbacks.
        ssoUserIdSubject = config.userIdSubject;
        // Created synchronously, so getSession works as soon as initialize returns, even before
        // anyone subscribes.
        session = new Session(config.comscoreEnabled);
        anonymous();
        // initScreenAnalytics and initAnalyticsEvents are called here while the arguments are evaluated. Their
        // objects are created on every initialize call, even if the Completable is never
        // subscribed. The other steps wait for subscription.
        return Completable.concatArray(
                initComscoreTask(config),
                initExtraSdkTask(config),
                initScreenAnalytics(config, appContext),
                initAnalyticsEvents(appContext),
                initLoggerTask(config),
                buildComponents());
    }

    private void anonymous() {
    }

    @Override
    public Session getSession() {
        return session;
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
