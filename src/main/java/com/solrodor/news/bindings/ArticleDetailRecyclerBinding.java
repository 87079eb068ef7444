/*
 * Wraps a FrameLayout root that holds a RecyclerView found by the rvArticleDetail id; root and
 * container are the same object.
 */
package com.solrodor.news.bindings;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jaltevio.corkbeo.R;

public final class ArticleDetailRecyclerBinding implements ViewBinding {
  private final FrameLayout root;

  public final FrameLayout container;

  public final RecyclerView recyclerView;

  private ArticleDetailRecyclerBinding(FrameLayout root, FrameLayout container,
      RecyclerView recyclerView) {
    this.root = root;
    this.container = container;
    this.recyclerView = recyclerView;
  }

  @Override
  public FrameLayout getRoot() {
    return root;
  }

  public static ArticleDetailRecyclerBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The cast runs first, so a root of another type throws ClassCastException before the
      // recycler lookup.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.rvArticleDetail;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ArticleDetailRecyclerBinding((FrameLayout) rootView, container, recyclerView);
    }
    // Only a missing rvArticleDetail can reach here; getResourceName turns the id into its full
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
