/*
 * Wires the app's object graph as nested Hilt components. The application component made by
 * AppComponentBuilder hands out retained-activity components, and each of those hands out activity
 * components. Each activity component hands out fragment components and a view-model factory, and
 * that factory's ViewModelComponentBuilder creates view-model components. Inner classes reach
 * their enclosing instances' modules and caches, so one SessionManager and one UserInfoStore are
 * shared across the whole AppComponent, and each activity component has one MyAccountNavigation.
 * Fields that start as a MemoizedSentinel are filled under a lock, fields that start null are
 * filled without one, and every builder needs its required argument before build.
 */
package com.solrodor.news;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.network.di.NetworkModule;
import app.network.di.SessionManagerFactory;
import app.network.di.UserInfoStoreFactory;
import app.network.session.SessionManager;
import app.sso.SsoAccount;
import app.common.version.SsoErrorHandler;
import app.version.FeatureFlagStore;
import app.version.MyAccountNavigation;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.solrodor.news.di.AccountProviderFactory;
import com.solrodor.news.di.ActivityModule;
import com.solrodor.news.di.AppModule;
import com.solrodor.news.di.ContextServiceFactory;
import com.solrodor.news.di.PreferencesProviderFactory;
import com.solrodor.news.di.ProfileProviderFactory;
import com.solrodor.news.di.SessionProviderFactory;
import com.solrodor.news.di.SettingsProviderFactory;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;
import com.jaltevio.myaccount.ui.MyAccountFragment;
import com.jaltevio.myaccount.ui.MyAccountFragmentMembersInjector;
import com.jaltevio.myaccount.ui.MyAccountViewModel;
import com.jaltevio.myaccount.ui.MyAccountViewModelClassNameProvider;
import com.jaltevio.shared.util.SchedulerProvider;
import com.jaltevio.sso.data.api.session.UserInfoStore;
import com.jaltevio.tutorial.ui.TutorialActivity;
import com.jaltevio.tutorial.ui.TutorialStringProvider;
import com.jaltevio.tutorial.ui.TutorialViewModel;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MemoizedSentinel;
import dagger.internal.Preconditions;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

public final class AppComponent extends AppComponentBase {
    /**
     * Holds a MemoizedSentinel until getAuthService stores the UserInfoStore in it.
     */
    private volatile Object authServiceCache;
    private final ApplicationContextModule applicationContextModule;
    /**
     * Holds a MemoizedSentinel until getSessionManager stores the SessionManager in it.
     */
    private volatile Object fragmentCache;
    /**
     * Both modules come from AppComponentBuilder.build, which creates them when the builder holds
     * none.
     */
    private final AppModule appModule;
    private final NetworkModule networkModule;

    /**
     * Builds one activity component; activity must be given a non-null Activity before build.
     */
    private final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
        private Activity activity;

        private ActivityComponentBuilder() {
        }

        @Override
        public ActivityComponentBuilder activity(Activity activity) {
            // Preconditions.checkNotNull throws NullPointerException on null, so this setter never
            // stores null.
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public ActivityComponentBase build() {
            // Throws IllegalStateException if activity was never called.
            Preconditions.checkBuilderRequirement(this.activity, Activity.class);
            // Each build gets a new ActivityModule, so no two activity components share a module
            // instance.
            return new ActivityComponentImpl(new ActivityModule(), this.activity);
        }
    }

    /**
     * Activity-scoped component; it keeps the Activity and its module to build the
     * MyAccountNavigation, and it creates fragment components and view-model factories.
     */
    private final class ActivityComponentImpl extends ActivityComponentBase {
        private final Activity activity;
        private final ActivityModule activityModule;
        private volatile Object cachedFragmentFactory;

        private final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
            private Fragment fragment;

            private FragmentComponentBuilder() {
            }

            @Override
            public FragmentComponentBase build() {
                Preconditions.checkBuilderRequirement(this.fragment, Fragment.class);
                return new FragmentComponentImpl(this.fragment);
            }

            @Override
            public FragmentComponentBuilder fragment(Fragment fragment) {
                this.fragment = Preconditions.checkNotNull(fragment);
                return this;
            }
        }

        private final class FragmentComponentImpl extends FragmentComponentBase {
            /**
             * Null until getSettings first runs. It is filled without a lock, so two threads
             * arriving together may each build a SchedulerProvider, and the later store is kept.
             */
            private volatile SchedulerProvider cachedSettings;

            @CanIgnoreReturnValue
            private MyAccountFragment injectFragment(MyAccountFragment myAccountFragment) {
                // accountState gets this fragment component's SchedulerProvider and
                // viewModelFactory gets the activity component's cached MyAccountNavigation, so
                // every fragment injected within one activity component shares that navigation
                // object.
                MyAccountFragmentMembersInjector.injectAccountState(myAccountFragment, getSettings());
                MyAccountFragmentMembersInjector.injectViewModelFactory(myAccountFragment, ActivityComponentImpl.this.getActivityRepository());
                return myAccountFragment;
            }

            private FragmentComponentImpl(Fragment fragment) {
            }

            @Override
            public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
                // Delegates to the activity component, which builds a new factory on each call.
                return ActivityComponentImpl.this.getHiltInternalFactoryFactory();
            }

            private SchedulerProvider getSettings() {
                SchedulerProvider settings = this.cachedSettings;
                if (settings == null) {
                    // provideSession is given the app-level AppModule, but the result is cached on
                    // this fragment component only.
                    settings = SessionProviderFactory.provideSession(AppComponent.this.appModule);
                    this.cachedSettings = settings;
                }
                return settings;
            }

            @Override
            public void inject(MyAccountFragment myAccountFragment) {
                injectFragment(myAccountFragment);
            }
        }

        /**
         * Builds the MyAccountNavigation once per activity component from ContextServiceFactory,
         * using this component's ActivityModule and Activity. Later calls return the stored value.
         */
        private MyAccountNavigation getActivityRepository() {
            Object obj = this.cachedFragmentFactory;
            if (obj instanceof MemoizedSentinel) {
                // Locks on the MemoizedSentinel the field started with. The field is re-read inside the
                // lock so a value another thread stored while this one waited is not built a
                // second time.
                synchronized (obj) {
                    obj = this.cachedFragmentFactory;
                    if (obj instanceof MemoizedSentinel) {
                        obj = ContextServiceFactory.provideService(this.activityModule, this.activity);
                        // DoubleCheck.reentrantCheck returns obj, or throws IllegalStateException
                        // if a reentrant call during provideService already stored a different
                        // value. Replacing the sentinel lets later calls skip the lock.
                        this.cachedFragmentFactory = DoubleCheck.reentrantCheck(this.cachedFragmentFactory, obj);
                    }
                }
            }
            return (MyAccountNavigation) obj;
        }

        private ActivityComponentImpl(ActivityModule activityModule, Activity activity) {
            // Must hold a MemoizedSentinel before first use. If it were null, the instanceof checks would
            // fail and null would be returned.
            this.cachedFragmentFactory = new MemoizedSentinel();
            this.activityModule = activityModule;
            this.activity = activity;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Each call builds a new factory from the Application, getViewModelKeys and a new
            // ViewModelComponentBuilder.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponent.this.applicationContextModule), getViewModelKeys(), new ViewModelComponentBuilder());
        }

        @Override
        public void injectTutorialActivity(TutorialActivity tutorialActivity) {
        }

        @Override
        public void inject(MainMirrorActivity mainMirrorActivity) {
        }

        /**
         * ImmutableSet.of keeps one element if both providers return the same string, and it
         * throws NullPointerException if either returns null.
         */
        public Set<String> getViewModelKeys() {
            return ImmutableSet.of(MyAccountViewModelClassNameProvider.provideViewModelClassName(), TutorialStringProvider.getTutorialString());
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            // Returns a new builder each call, so every fragment component built through it is
            // separate.
            return new FragmentComponentBuilder();
        }
    }

    private final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
        private ActivityRetainedComponentBuilder() {
        }

        @Override
        public ActivityRetainedComponentBase build() {
            return new ActivityRetainedComponentImpl();
        }
    }

    private final class ActivityRetainedComponentImpl extends ActivityRetainedComponentBase {
        /**
         * Holds a MemoizedSentinel until getActivityRetainedManager stores the lifecycle object;
         * each retained component has its own.
         */
        private volatile Object cachedManager;

        private Object getActivityRetainedManager() {
            Object obj = this.cachedManager;
            if (obj instanceof MemoizedSentinel) {
                synchronized (obj) {
                    obj = this.cachedManager;
                    if (obj instanceof MemoizedSentinel) {
                        // Created at most once per retained component, so
                        // getActivityRetainedLifecycle returns the same object on every call.
                        obj = ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();
                        this.cachedManager = DoubleCheck.reentrantCheck(this.cachedManager, obj);
                    }
                }
            }
            return obj;
        }

        private ActivityRetainedComponentImpl() {
            // Starts as a MemoizedSentinel so getActivityRetainedManager knows nothing has been built yet.
            this.cachedManager = new MemoizedSentinel();
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilder();
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return (ActivityRetainedLifecycle) getActivityRetainedManager();
        }
    }

    private final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
        private SavedStateHandle viewModelLifecycle;

        private ViewModelComponentBuilder() {
        }

        @Override
        public ViewModelComponentBase build() {
            // A SavedStateHandle must be supplied through savedStateHandle before build.
            Preconditions.checkBuilderRequirement(this.viewModelLifecycle, SavedStateHandle.class);
            return new ViewModelComponentImpl(this.viewModelLifecycle);
        }

        @Override
        public ViewModelComponentBuilder savedStateHandle(SavedStateHandle savedState) {
            // A null handle throws NullPointerException here instead of at build.
            this.viewModelLifecycle = Preconditions.checkNotNull(savedState);
            return this;
        }
    }

    /**
     * View-model component created per build. Its null-started caches give every view model built
     * through one component the same FeatureFlagStore, SsoErrorHandler and SchedulerProvider.
     */
    private final class ViewModelComponentImpl extends ViewModelComponentBase {
        /**
         * These three fields start null and are filled without a lock, so concurrent first calls
         * may build more than once and the last store wins.
         */
        private volatile FeatureFlagStore cachedRepository;
        private volatile SsoErrorHandler cachedPreferences;
        private volatile SchedulerProvider cachedService;
        /**
         * The providers are cached, but each get() on them constructs a new view model.
         */
        private volatile Provider<MyAccountViewModel> cachedMyAccountProvider;
        private volatile Provider<TutorialViewModel> cachedTutorialProvider;

        private MyAccountViewModel createMyAccountViewModel() {
            AppComponent appComponent = AppComponent.this;
            // getHttpClient is not cached, and provideSettings is called again on each creation.
            // Repository, preferences and service come from this component's caches.
            return new MyAccountViewModel(appComponent.getHttpClient(), SettingsProviderFactory.provideSettings(AppComponent.this.appModule), getRepository(), getPreferences(), getService());
        }

        private Provider<MyAccountViewModel> getMyAccountViewModelProvider() {
            Provider provider = this.cachedMyAccountProvider;
            if (provider == null) {
                // Id 0 routes get() to createMyAccountViewModel.
                provider = new SwitchingProvider<>(0);
                this.cachedMyAccountProvider = provider;
            }
            return provider;
        }

        private FeatureFlagStore getRepository() {
            FeatureFlagStore featureFlagStore = this.cachedRepository;
            if (featureFlagStore == null) {
                // Built from the app-level AppModule and the application Context that
                // ApplicationContextModule supplies.
                featureFlagStore = ProfileProviderFactory.provideProfile(AppComponent.this.appModule, ApplicationContextModule_ProvideContextFactory.provideContext(AppComponent.this.applicationContextModule));
                this.cachedRepository = featureFlagStore;
            }
            return featureFlagStore;
        }

        private SchedulerProvider getService() {
            SchedulerProvider service = this.cachedService;
            if (service == null) {
                service = SessionProviderFactory.provideSession(AppComponent.this.appModule);
                this.cachedService = service;
            }
            return service;
        }

        private SsoErrorHandler getPreferences() {
            SsoErrorHandler preferences = this.cachedPreferences;
            if (preferences == null) {
                preferences = AccountProviderFactory.provideAccount(AppComponent.this.appModule, ApplicationContextModule_ProvideContextFactory.provideContext(AppComponent.this.applicationContextModule));
                this.cachedPreferences = preferences;
            }
            return preferences;
        }

        private TutorialViewModel createTutorialViewModel() {
            // Both arguments come from the AppComponent's lock-guarded caches, so every
            // TutorialViewModel in the app shares one SessionManager and one UserInfoStore.
            return new TutorialViewModel(AppComponent.this.getSessionManager(), AppComponent.this.getAuthService());
        }

        private Provider<TutorialViewModel> getTutorialViewModelProvider() {
            Provider provider = this.cachedTutorialProvider;
            if (provider == null) {
                // Id 1 routes get() to createTutorialViewModel.
                provider = new SwitchingProvider<>(1);
                this.cachedTutorialProvider = provider;
            }
            return provider;
        }

        @Override
        public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
            // Builds a new two-entry map on each call. The raw Provider casts widen the typed
            // providers to Provider<ViewModel>, and ImmutableMap.of would reject duplicate keys,
            // which these two distinct literals avoid.
            return ImmutableMap.of("com.jaltevio.myaccount.ui.MyAccountViewModel", (Provider) getMyAccountViewModelProvider(), "com.jaltevio.tutorial.ui.TutorialViewModel", (Provider) getTutorialViewModelProvider());
        }

        private ViewModelComponentImpl(SavedStateHandle savedState) {
        }

        /**
         * One provider class serves both map entries by choosing the view model to build from
         * providerId.
         */
        private final class SwitchingProvider<T> implements Provider<T> {
            private final int providerId;

            SwitchingProvider(int providerId) {
                this.providerId = providerId;
            }

            @Override
            public T get() {
                switch (this.providerId) {
                    case 0:
                        return (T) ViewModelComponentImpl.this.createMyAccountViewModel();
                    case 1:
                        return (T) ViewModelComponentImpl.this.createTutorialViewModel();
                    default:
                        // Only ids 0 and 1 are created in this component; any other id throws
                        // AssertionError carrying the id.
                        throw new AssertionError(this.providerId);
                }
            }
        }
    }

    /**
     * Collects modules for AppComponent; only ApplicationContextModule can be set, and build
     * requires it.
     */
    public static final class AppComponentBuilder {
        private ApplicationContextModule applicationContextModule;
        private AppModule appModule;
        private NetworkModule networkModule;

        private AppComponentBuilder() {
        }

        public AppComponentBuilder setApplicationContextModule(ApplicationContextModule applicationContextModule) {
            this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
            return this;
        }

        public AppComponentBase build() {
            // Throws IllegalStateException if setApplicationContextModule was never called.
            Preconditions.checkBuilderRequirement(this.applicationContextModule, ApplicationContextModule.class);
            // These fields are filled on the first build, so a second build on the same builder
            // reuses those module instances.
            if (this.appModule == null) {
                this.appModule = new AppModule();
            }
            if (this.networkModule == null) {
                this.networkModule = new NetworkModule();
            }
            return new AppComponent(this.applicationContextModule, this.appModule, this.networkModule);
        }
    }

    /**
     * Each call returns a new, empty builder.
     */
    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    private AppComponent(ApplicationContextModule applicationContextModule, AppModule appModule, NetworkModule networkModule) {
        // Both caches start as MemoizedSentinel instances and are replaced once their value is built.
        this.fragmentCache = new MemoizedSentinel();
        this.authServiceCache = new MemoizedSentinel();
        this.applicationContextModule = applicationContextModule;
        this.appModule = appModule;
        this.networkModule = networkModule;
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // Each call returns a new builder, and each build on it creates a new retained component.
        return new ActivityRetainedComponentBuilder();
    }

    /**
     * Builds the UserInfoStore once per AppComponent from NetworkModule and the application
     * Context; createTutorialViewModel is its only caller.
     */
    private UserInfoStore getAuthService() {
        Object obj = this.authServiceCache;
        if (obj instanceof MemoizedSentinel) {
            synchronized (obj) {
                obj = this.authServiceCache;
                if (obj instanceof MemoizedSentinel) {
                    obj = UserInfoStoreFactory.provideUserInfoStore(this.networkModule, ApplicationContextModule_ProvideContextFactory.provideContext(this.applicationContextModule));
                    // Same reentrancy check as the activity-level cache; once stored, later
                    // callers return without locking.
                    this.authServiceCache = DoubleCheck.reentrantCheck(this.authServiceCache, obj);
                }
            }
        }
        return (UserInfoStore) obj;
    }

    /**
     * Builds the SessionManager once per AppComponent from NetworkModule alone;
     * createTutorialViewModel is its only caller.
     */
    private SessionManager getSessionManager() {
        Object obj = this.fragmentCache;
        if (obj instanceof MemoizedSentinel) {
            synchronized (obj) {
                obj = this.fragmentCache;
                if (obj instanceof MemoizedSentinel) {
                    obj = SessionManagerFactory.provideSessionManager(this.networkModule);
                    this.fragmentCache = DoubleCheck.reentrantCheck(this.fragmentCache, obj);
                }
            }
        }
        return (SessionManager) obj;
    }

    /**
     * Not cached: every call asks PreferencesProviderFactory for an SsoAccount, and
     * createMyAccountViewModel is the only caller.
     */
    private SsoAccount getHttpClient() {
        return PreferencesProviderFactory.providePreferences(this.appModule, ApplicationContextModule_ProvideContextFactory.provideContext(this.applicationContextModule));
    }

    @Override
    public void inject(MirrorApp mirrorApp) {
    }
}
