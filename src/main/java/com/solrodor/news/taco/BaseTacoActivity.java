/*
 * Base activity that gives each screen its own ObjectGraph and forwards the created, started,
 * resumed, paused and stopped events to the session observer taken from the graph's AppComponent.
 * It also keeps the screen registered on the shared EventBus between onStart and onStop. It holds
 * a CompositeDisposable that lives from onCreate until onDestroy disposes it.
 */
package com.solrodor.news.taco;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solrodor.library.ObjectGraph;
import com.solrodor.news.analytics.ActivityObserver;
import com.solrodor.news.analytics.AppComponent;
import com.jaltevio.shared.EventBus;
import com.jaltevio.shared.util.RxUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseTacoActivity extends AppCompatActivity {

    private final ObjectGraph objectGraph;
    private ActivityObserver activityObserver;
    private CompositeDisposable disposables;

    public BaseTacoActivity() {
        this.objectGraph = new ObjectGraph();
    }

    private ActivityObserver createActivityObserver() {
        return objectGraph.get(AppComponent.class).getSession();
    }

    /**
     * Only valid after onCreate, which creates the container; earlier calls hit a null field.
     */
    protected void addDisposable(Disposable d) {
        disposables.add(d);
    }

    public ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApplicationContext();
        disposables = new CompositeDisposable();
        // The observer must exist before any later callback, since onStart, onResume, onPause and
        // onStop all call it without a null check.
        activityObserver = createActivityObserver();
        activityObserver.onActivityCreated(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        RxUtils.disposeIfNeeded(disposables);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityObserver.onActivityPaused(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityObserver.onActivityResumed(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here is paired with unregistration in onStop, so the activity is on the bus
        // only while it is started.
        EventBus.getBus().register(this);
        activityObserver.onActivityStarted(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getBus().unregister(this);
        activityObserver.onActivityStopped(this);
    }

    public CompositeDisposable getDisposables() {
        return disposables;
    }
}
