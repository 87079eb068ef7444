/*
 * Application base that owns the app-wide component. Its ApplicationComponentManager is given a
 * supplier that builds an AppComponent around this application through ApplicationContextModule.
 * onCreate fetches that component and passes the running instance to AppInjector.inject before
 * normal startup continues.
 */
package com.solrodor.news;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class MirrorBaseApplication extends Application implements GeneratedComponentManager<Object> {
    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return AppComponent.builder().setApplicationContextModule(new ApplicationContextModule(MirrorBaseApplication.this)).build();
        }
    });

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final ApplicationComponentManager getComponentManager() {
        return this.componentManager;
    }

    @Override
    public void onCreate() {
        ((AppInjector) generatedComponent()).inject((MirrorApp) UnsafeCasts.unsafeCast(this));
        // super.onCreate runs only after the inject call, so the component already exists when
        // Application startup continues. The cast in that call requires this object to be a
        // MirrorApp.
        super.onCreate();
    }
}
