/*
 * Binds the two text views of a merge layout: inflate puts the layout's children straight into the
 * given parent, then binds from that parent, so the parent itself becomes the binding's root.
 */
package app.core.sharedui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.core.sharedui.R;

/**
 * Typed views of two_line, a merge layout: it is always inflated into its parent.
 */
public final class TwoLineBinding implements ViewBinding {
  private final View rootView;

  public final TextView firstLine;

  public final TextView secondLine;

  private TwoLineBinding(View rootView, TextView firstLine, TextView secondLine) {
    this.rootView = rootView;
    this.firstLine = firstLine;
    this.secondLine = secondLine;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static TwoLineBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // A merge layout has no root view of its own, so it cannot be inflated without a parent to
    // receive its children.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.two_line, parent);
    return bind(parent);
  }

  public static TwoLineBinding bind(View rootView) {
    // Both ids are looked up under the view passed in, which for inflate is the parent that now
    // holds the merged children.
    return new TwoLineBinding(rootView, rootView.findViewById(R.id.firstLine),
        rootView.findViewById(R.id.secondLine));
  }
}
