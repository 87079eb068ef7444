package com.solrodor.news.taco.ui.main;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltevio.shared.util.SnackbarUtils;

import podcast.player.PlayerHost;

/**
 * A screen that hosts topic article lists (the main screen and the topic detail screen).
 * TacoFragment casts its activity to this: a swipe refresh or retry reaches onRefresh, snackbars
 * go through SnackbarCallbacks, and new articles on a scrolled list show the new-articles button.
 */
public interface MainMirrorView extends PlayerHost, SwipeRefreshLayout.OnRefreshListener, SnackbarUtils.SnackbarCallbacks {

    void showNewArticlesButton(String tacoKey);

    void hideNewArticlesButton(String tacoKey);
}
