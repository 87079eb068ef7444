/*
 * Wraps a view that is itself a FrameLayout, with no child lookups, so root and container are the
 * same object.
 */
package com.solrodor.news.bindings;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import java.util.Objects;

public final class CommentsViewFragmentBinding implements ViewBinding {
  private final FrameLayout root;

  public final FrameLayout container;

  private CommentsViewFragmentBinding(FrameLayout root, FrameLayout container) {
    this.root = root;
    this.container = container;
  }

  @Override
  public FrameLayout getRoot() {
    return root;
  }

  public static CommentsViewFragmentBinding bind(View rootView) {
    // A null view fails here naming rootView; a view that is not a FrameLayout fails at the cast
    // with ClassCastException.
    Objects.requireNonNull(rootView, "rootView");
    FrameLayout container = (FrameLayout) rootView;
    return new CommentsViewFragmentBinding((FrameLayout) rootView, container);
  }
}
