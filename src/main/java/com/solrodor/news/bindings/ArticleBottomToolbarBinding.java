/*
 * Wraps a LinearLayout that contains a BottomToolbarView, giving typed access to both; other
 * bindings pass the bottom navigation view they find to bind.
 */
package com.solrodor.news.bindings;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.solrodor.news.ui.article.shared.bottom_toolbar.BottomToolbarView;
import com.jaltevio.corkbeo.R;

public final class ArticleBottomToolbarBinding implements ViewBinding {
  private final LinearLayout root;

  public final LinearLayout container;

  public final BottomToolbarView toolbar;

  private ArticleBottomToolbarBinding(LinearLayout root, LinearLayout container,
      BottomToolbarView toolbar) {
    this.root = root;
    this.container = container;
    this.toolbar = toolbar;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  public static ArticleBottomToolbarBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // root and container are the same object; the cast throws ClassCastException if the view is
      // not a LinearLayout, before the toolbar lookup runs.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.article_detail_bottom_toolbar;
      BottomToolbarView toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new ArticleBottomToolbarBinding((LinearLayout) rootView, container, toolbar);
    }
    // Only the toolbar lookup can break out, so this message always names
    // article_detail_bottom_toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
