/*
 * Fills the activity's view fields from a root view and clears them again. The constructor looks
 * up each required view by id and stores it in the matching field of the target; the lookup fails
 * if a view is missing or, for typed lookups, has the wrong type. The string passed with each
 * lookup names the field for that error. unbind nulls the same eight fields.
 */
package com.solrodor.news.ui.topic.main.activity;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.jaltevio.corkbeo.R;

public class MainMirrorActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards, which marks the bindings as cleared.
     */
    private MainMirrorActivity target;

    public MainMirrorActivity_ViewBinding(MainMirrorActivity target, View source) {
        this.target = target;

        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.main_menu_CoordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tabsView = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabsView'", TabLayout.class);
        target.bottomNavigationMenuView = Utils.findRequiredViewAsType(source, R.id.main_bottom_nav, "field 'bottomNavigationMenuView'", BottomNavigationView.class);
        target.logoutButton = Utils.findRequiredViewAsType(source, R.id.btnToolbarLogout, "field 'logoutButton'", Button.class);
        target.newArticlesButton = Utils.findRequiredViewAsType(source, R.id.new_articles_available_button, "field 'newArticlesButton'", Button.class);
        // Fetched as a plain View, so no type is checked for the mini player container.
        target.miniPlayerFragmentContainer = Utils.findRequiredView(source, R.id.mini_player_container, "field 'miniPlayerFragmentContainer'");
    }

    @Override
    public void unbind() {
        MainMirrorActivity target = this.target;
        // A second unbind throws, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.coordinatorLayout = null;
        target.appBarLayout = null;
        target.toolbar = null;
        target.tabsView = null;
        target.bottomNavigationMenuView = null;
        target.logoutButton = null;
        target.newArticlesButton = null;
        target.miniPlayerFragmentContainer = null;
    }
}
