/*
 * Gives typed access to the views of the activity_article_detail layout: a DisableableViewPager, a
 * toolbar, and the bottom navigation, floating button and comments views, the last three wrapped
 * in their own bindings. inflate builds the tree and passes its root to bind. bind looks up each
 * child by id in a fixed order and throws a NullPointerException naming the first id it cannot
 * find. The root serves as both the root view and the coordinatorLayout field.
 */
package com.solrodor.news.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.solrodor.news.ui.view.DisableableViewPager;
import com.jaltevio.corkbeo.R;

public final class ArticleDetailBinding implements ViewBinding {
  private final CoordinatorLayout rootView;

  public final DisableableViewPager articleViewPager;

  public final CoordinatorLayout coordinatorLayout;

  public final Toolbar toolbar;

  public final ArticleBottomToolbarBinding bottomNavigation;

  public final ArticleFabLayoutBinding fab;

  public final CommentsViewFragmentBinding comments;

  private ArticleDetailBinding(CoordinatorLayout rootView,
      DisableableViewPager articleViewPager, CoordinatorLayout coordinatorLayout, Toolbar toolbar,
      ArticleBottomToolbarBinding bottomNavigation, ArticleFabLayoutBinding fab,
      CommentsViewFragmentBinding comments) {
    this.rootView = rootView;
    this.articleViewPager = articleViewPager;
    this.coordinatorLayout = coordinatorLayout;
    this.toolbar = toolbar;
    this.bottomNavigation = bottomNavigation;
    this.fab = fab;
    this.comments = comments;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ArticleDetailBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  public static ArticleDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Never attaches during inflation; with attachToParent true the root is added afterwards,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_article_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ArticleDetailBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.activity_article_detail_articles_ArticleViewPager;
      // The pager is looked up before the root is cast, so a layout without it reports that id
      // even if the root is also the wrong type.
      DisableableViewPager articleViewPager = rootView.findViewById(id);
      if (articleViewPager == null) {
        break missingId;
      }

      // Unlike the lookups, this cast fails with ClassCastException rather than the missing-view
      // NullPointerException.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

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
      ArticleBottomToolbarBinding bindingBottomNavigation = ArticleBottomToolbarBinding.bind(bottomNavigation);

      id = R.id.article_detail_fab_layout;
      View fab = rootView.findViewById(id);
      if (fab == null) {
        break missingId;
      }
      ArticleFabLayoutBinding bindingFab = ArticleFabLayoutBinding.bind(fab);

      // Here the comments view is found under comments_view_fragment, and
      // CommentsViewFragmentBinding.bind then requires it to be a FrameLayout.
      id = R.id.comments_view_fragment;
      View comments = rootView.findViewById(id);
      if (comments == null) {
        break missingId;
      }
      CommentsViewFragmentBinding bindingComments = CommentsViewFragmentBinding.bind(comments);

      return new ArticleDetailBinding((CoordinatorLayout) rootView, articleViewPager,
          coordinatorLayout, toolbar, bindingBottomNavigation, bindingFab, bindingComments);
    }
    // For example, if every view up to the floating button exists but comments_view_fragment does
    // not, id holds that last value when the block is left and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
