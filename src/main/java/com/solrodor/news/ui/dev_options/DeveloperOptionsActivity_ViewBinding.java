/*
 * Connects the six view fields of DeveloperOptionsActivity to views found by id under a given
 * root, and clears them again on unbind. The constructor must run before the activity touches
 * those fields, and unbind may be called only once.
 */
package com.solrodor.news.ui.dev_options;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jaltevio.corkbeo.R;

public class DeveloperOptionsActivity_ViewBinding implements Unbinder {
    private DeveloperOptionsActivity target;

    /**
     * Each lookup is required: a missing view, or one of another type, makes the constructor
     * throw, naming the field from the quoted description.
     */
    public DeveloperOptionsActivity_ViewBinding(DeveloperOptionsActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.activity_developer_Toolbar, "field 'toolbar'", Toolbar.class);
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.activity_developer_content_CoordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.historyRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_developer_history_RecyclerView, "field 'historyRecyclerView'", RecyclerView.class);
        target.addButton = Utils.findRequiredViewAsType(source, R.id.activity_developer_add_FloatingActionButton, "field 'addButton'", FloatingActionButton.class);
        target.remoteConfigsButton = Utils.findRequiredViewAsType(source, R.id.activity_developer_remote_configs, "field 'remoteConfigsButton'", Button.class);
        target.dbHealthButton = Utils.findRequiredViewAsType(source, R.id.activity_developer_db_health, "field 'dbHealthButton'", Button.class);
    }

    @Override
    public void unbind() {
        DeveloperOptionsActivity target = this.target;
        // A second call finds target already null and throws; the reference is dropped before the
        // fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's view fields are set to null, so any use of them after unbind fails.
        target.toolbar = null;
        target.coordinatorLayout = null;
        target.historyRecyclerView = null;
        target.addButton = null;
        target.remoteConfigsButton = null;
        target.dbHealthButton = null;
    }
}
