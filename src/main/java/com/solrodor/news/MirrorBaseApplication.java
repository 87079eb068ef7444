package com.solrodor.news;

import android.app.Application;

import dagger.hilt.android.internal.managers.d_2;
import dagger.hilt.android.internal.managers.e_2;

import g.b.c.b_2;

abstract class MirrorBaseApplication extends Application implements b_2 {
    private final d_2 componentManager = new d_2(new e_2() {
        @Override
        public Object get() {
            // Each call builds a new AppComponent bound to this application.
            return AppComponent.builder().setApplicationContextModule(new g.b.b.c.d.a(MirrorBaseApplication.this)).build();
        }
    });

    @Override
    public final Object M0() {
        return getComponentManager().M0();
    }

    public final d_2 getComponentManager() {
        return this.componentManager;
    }

    @Override
    public void onCreate() {
        ((AppInjector) M0()).inject((MirrorApp) g.b.c.d_2.a(this));
        // Injection runs before super.onCreate(), so members are already set when subclass code
        // after its super.onCreate() call runs.
        super.onCreate();
    }
}
