/*
 * Wraps the inflated tutorial_welcome_fragment layout and its Lottie animation view, giving
 * callers a typed field in place of findViewById. Both inflate overloads end in bind, so a layout
 * lacking the view throws during inflation.
 */
package com.jaltevio.tutorial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.jaltevio.tutorial.R;

/**
 * Typed views of tutorial_welcome_fragment.
 */
public final class TutorialWelcomeFragmentBinding implements ViewBinding {
  private final View rootView;

  public final LottieAnimationView lavTutorialWelcome;

  private TutorialWelcomeFragmentBinding(View rootView, LottieAnimationView lavTutorialWelcome) {
    this.rootView = rootView;
    this.lavTutorialWelcome = lavTutorialWelcome;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * With a null parent the root stays detached, and its layout_ attributes are not resolved
   * against any parent.
   */
  public static TutorialWelcomeFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation uses parent only for layout params; attachment, when asked for, is a separate
   * addView, which needs parent to be non-null.
   */
  public static TutorialWelcomeFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tutorial_welcome_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws with the name of the first view the layout lacks.
   */
  public static TutorialWelcomeFragmentBinding bind(View rootView) {
    LottieAnimationView lavTutorialWelcome = rootView.findViewById(R.id.lavTutorialWelcome);
    if (lavTutorialWelcome == null) {
      throw missing(rootView, R.id.lavTutorialWelcome);
    }
    return new TutorialWelcomeFragmentBinding(rootView, lavTutorialWelcome);
  }

  private static NullPointerException missing(View rootView, int id) {
    return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
