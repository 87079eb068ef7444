/*
 * Serves as the Hilt base for TutorialActivity. It lazily builds an activity component manager and
 * injects the activity through that component once the activity's context becomes available. The
 * constructor registers this step, so injection is tied to the context-available event rather than
 * to a call the subclass must make. Default ViewModel creation is routed through Hilt's activity
 * factory.
 */
package com.jaltevio.tutorial.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/** Generated for: TutorialActivity */
public abstract class BaseTutorialActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {

    /** Generated for: TutorialActivity */
    private volatile ActivityComponentManager componentManager;

    /** Generated for: TutorialActivity */
    private final Object componentLock = new Object();
    /** Generated for: TutorialActivity */
    private boolean injected = false;

    /** Generated for: TutorialActivity */
    BaseTutorialActivity() {
        registerContextListener();
    }

    /** Generated for: TutorialActivity */
    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectActivity();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /** Generated for: TutorialActivity */
    public final ActivityComponentManager getComponentManager() {
        // Uses double-checked locking: the volatile field makes the unlocked read see a fully
        // built manager, and the lock ensures only one manager is created when threads race.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /** Generated for: TutorialActivity */

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /** Generated for: TutorialActivity */
    protected void injectActivity() {
        // The flag stops repeated context-available events from injecting twice.
        if (!injected) {
            injected = true;
            ((TutorialActivityInjector) generatedComponent()).injectTutorialActivity(((TutorialActivity) UnsafeCasts.unsafeCast(this)));
        }
    }

    /** Generated for: TutorialActivity */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hands the base factory to Hilt's activity factory, which then creates the ViewModels.
        ViewModelProvider.Factory baseFactory = super.getDefaultViewModelProviderFactory();
        return DefaultViewModelFactories.getActivityFactory(this, baseFactory);
    }
}
