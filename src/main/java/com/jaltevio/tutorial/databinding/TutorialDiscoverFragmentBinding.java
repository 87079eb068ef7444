/*
 * Wraps the inflated tutorial_discover_fragment layout and its one Lottie animation view, which
 * bind looks up once. Both inflate overloads go through bind, so a layout without that view fails
 * at inflation rather than at first use.
 */
package com.jaltevio.tutorial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.jaltevio.tutorial.R;

/**
 * Typed views of tutorial_discover_fragment.
 */
public final class TutorialDiscoverFragmentBinding implements ViewBinding {
  private final View rootView;

  public final LottieAnimationView lavTutorialDiscover;

  private TutorialDiscoverFragmentBinding(View rootView, LottieAnimationView lavTutorialDiscover) {
    this.rootView = rootView;
    this.lavTutorialDiscover = lavTutorialDiscover;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static TutorialDiscoverFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached so the parent's layout params still apply, then attaches the root itself
   * only when asked; asking to attach with a null parent makes addView throw.
   */
  public static TutorialDiscoverFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tutorial_discover_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws with the name of the first view the layout lacks.
   */
  public static TutorialDiscoverFragmentBinding bind(View rootView) {
    // findViewById searches the root and all its descendants, so the view may sit at any depth in
    // the layout.
    LottieAnimationView lavTutorialDiscover = rootView.findViewById(R.id.lavTutorialDiscover);
    if (lavTutorialDiscover == null) {
      throw missing(rootView, R.id.lavTutorialDiscover);
    }
    return new TutorialDiscoverFragmentBinding(rootView, lavTutorialDiscover);
  }

  private static NullPointerException missing(View rootView, int id) {
    return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
