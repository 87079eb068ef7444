/*
 * Holds typed references to the views of the activity_internal_link layout so callers reach them
 * without repeated lookups. The inflate methods build the view tree and pass its root to bind.
 * bind finds each required child by id and wraps the bottom navigation, floating button and
 * comments views in their own bindings. It creates the instance only once every lookup succeeds,
 * so a returned binding never holds a null view.
 */
package com.solrodor.news.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.jaltevio.corkbeo.R;

public final class ActivityInternalLinkBinding implements ViewBinding {
  /**
   * Same object as rootLayout; getRoot returns it.
   */
  private final CoordinatorLayout rootView;

  public final CoordinatorLayout rootLayout;

  public final Toolbar toolbar;

  public final ArticleBottomToolbarBinding bottomNavigation;

  public final ProgressBar progressBar;

  public final ArticleFabLayoutBinding fab;

  public final CommentsViewFragmentBinding comments;

  public final FrameLayout internalArticleContainer;

  private ActivityInternalLinkBinding(CoordinatorLayout rootView, CoordinatorLayout rootLayout,
      Toolbar toolbar, ArticleBottomToolbarBinding bottomNavigation, ProgressBar progressBar,
      ArticleFabLayoutBinding fab, CommentsViewFragmentBinding comments,
      FrameLayout internalArticleContainer) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.toolbar = toolbar;
    this.bottomNavigation = bottomNavigation;
    this.progressBar = progressBar;
    this.fab = fab;
    this.comments = comments;
    this.internalArticleContainer = internalArticleContainer;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivityInternalLinkBinding inflate(LayoutInflater inflater) {
    // Passes no parent and no attach, so the root is neither attached nor sized against a
    // container.
    return inflate(inflater, null, false);
  }

  public static ActivityInternalLinkBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches directly; the root is added afterwards only when attachToParent is
    // true, which requires a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.activity_internal_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityInternalLinkBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a CoordinatorLayout throws
      // ClassCastException before any missing id is reported.
      CoordinatorLayout rootLayout = (CoordinatorLayout) rootView;

      id = R.id.activity_article_detail_Toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.article_detail_bottom_navigation_layout;
      View bottomNavigation = rootView.findViewById(id);
      if (bottomNavigation == null) {
        break missingId;
      }
      // The nested bind does its own lookups and throws for ids missing inside the bottom
      // navigation view, before the later ids here are checked.
      ArticleBottomToolbarBinding bindingBottomNavigation = ArticleBottomToolbarBinding.bind(bottomNavigation);

      id = R.id.article_detail_external_loading_ProgressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.article_detail_fab_layout;
      View fab = rootView.findViewById(id);
      if (fab == null) {
        break missingId;
      }
      ArticleFabLayoutBinding bindingFab = ArticleFabLayoutBinding.bind(fab);

      id = R.id.comments_view_fragment_layout;
      View comments = rootView.findViewById(id);
      if (comments == null) {
        break missingId;
      }
      CommentsViewFragmentBinding bindingComments = CommentsViewFragmentBinding.bind(comments);

      id = R.id.internal_article_detail_fragment;
      FrameLayout internalArticleContainer = rootView.findViewById(id);
      if (internalArticleContainer == null) {
        break missingId;
      }

      return new ActivityInternalLinkBinding((CoordinatorLayout) rootView, rootLayout, toolbar,
          bindingBottomNavigation, progressBar, bindingFab, bindingComments,
          internalArticleContainer);
    }
    // For example, if the toolbar is found but the bottom navigation is not, id still holds
    // article_detail_bottom_navigation_layout, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
