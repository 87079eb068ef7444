package com.solrodor.news.ui.topic.main.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.solrodor.news.taco.BaseTacoActivity;

import g.b.c.b_2;

/**
 * Injects the activity once, when its context first becomes available. That happens inside
 * super.onCreate, before any subclass code in onCreate runs.
 */
abstract class HiltBaseActivity extends BaseTacoActivity implements b_2 {

    private volatile dagger.hilt.android.internal.managers.a componentManagerCache;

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
    public final Object M0() {
        return getComponentManager().M0();
    }

    /**
     * Double-checked locking: the volatile field lets the fast path skip the lock once it is set,
     * and the second check stops two threads from each creating a manager.
     */
    public final dagger.hilt.android.internal.managers.a getComponentManager() {
        if (componentManagerCache == null) {
            synchronized (lock) {
                if (componentManagerCache == null) {
                    componentManagerCache = createComponentManager();
                }
            }
        }

        return componentManagerCache;
    }

    protected dagger.hilt.android.internal.managers.a createComponentManager() {
        return new dagger.hilt.android.internal.managers.a(this);
    }

    protected void inject() {
        // The flag turns repeated context-available callbacks into no-ops.
        if (!injected) {
            injected = true;
            ((ActivityInjector) M0()).inject(((MainMirrorActivity) g.b.c.d_2.a(this)));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return g.b.b.c.c.a.a(this, super.getDefaultViewModelProviderFactory());
    }
}
