/*
 * Wraps a view that is itself a FloatingActionButton; with no child lookups, root and button are
 * the same object.
 */
package com.solrodor.news.bindings;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Objects;

public final class ArticleFabLayoutBinding implements ViewBinding {
  private final FloatingActionButton root;

  public final FloatingActionButton button;

  private ArticleFabLayoutBinding(FloatingActionButton root, FloatingActionButton button) {
    this.root = root;
    this.button = button;
  }

  @Override
  public FloatingActionButton getRoot() {
    return root;
  }

  public static ArticleFabLayoutBinding bind(View rootView) {
    // A null view fails here with a NullPointerException naming rootView; a view that is not a
    // FloatingActionButton fails at the cast with ClassCastException.
    Objects.requireNonNull(rootView, "rootView");
    FloatingActionButton button = (FloatingActionButton) rootView;
    return new ArticleFabLayoutBinding((FloatingActionButton) rootView, button);
  }
}
