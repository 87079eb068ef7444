/*
 * Injects dependencies into the main activity through Hilt. The constructor registers a listener,
 * and when the activity gets its context that listener calls inject(). inject() casts the
 * generated component to ActivityInjector and injects this object as a MainMirrorActivity. The
 * component manager is built lazily, and the default ViewModel factory is wrapped by Hilt's
 * activity factory.
 */
package com.solrodor.news.ui.topic.main.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.solrodor.news.taco.BaseTacoActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class HiltBaseActivity extends BaseTacoActivity implements GeneratedComponentManager<Object> {

    /**
     * Written only inside the lock; volatile makes the unlocked first check see a fully built
     * manager.
     */
    private volatile ActivityComponentManager componentManagerCache;

    private final Object lock = new Object();

    private boolean injected = false;

    HiltBaseActivity() {
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                HiltBaseActivity.this.inject();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final ActivityComponentManager getComponentManager() {
        // Double-checked locking: the outer check skips the lock once the cache is set, and the
        // inner one stops two threads that both saw null from each creating a manager.
        if (componentManagerCache == null) {
            synchronized (lock) {
                if (componentManagerCache == null) {
                    componentManagerCache = createComponentManager();
                }
            }
        }

        return componentManagerCache;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        // The flag makes injection run once even if the listener fires again; it is set before the
        // call, so a failing inject is not retried.
        if (!injected) {
            injected = true;
            ((ActivityInjector) generatedComponent()).inject(((MainMirrorActivity) UnsafeCasts.unsafeCast(this)));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
