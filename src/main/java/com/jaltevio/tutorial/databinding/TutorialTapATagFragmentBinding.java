/*
 * Wraps the inflated tutorial_tap_a_tag_fragment layout with a typed reference to its one Lottie
 * animation view. bind does the only lookup and the constructor is private, so every instance
 * comes from bind with the view already present.
 */
package com.jaltevio.tutorial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.jaltevio.tutorial.R;

/**
 * Typed views of tutorial_tap_a_tag_fragment.
 */
public final class TutorialTapATagFragmentBinding implements ViewBinding {
  private final View rootView;

  public final LottieAnimationView lavTutorialTapATag;

  private TutorialTapATagFragmentBinding(View rootView, LottieAnimationView lavTutorialTapATag) {
    this.rootView = rootView;
    this.lavTutorialTapATag = lavTutorialTapATag;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static TutorialTapATagFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so the parent's layout params still apply, then adds the root
   * itself when asked; asking to attach with a null parent throws in addView.
   */
  public static TutorialTapATagFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tutorial_tap_a_tag_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws with the name of the first view the layout lacks.
   */
  public static TutorialTapATagFragmentBinding bind(View rootView) {
    LottieAnimationView lavTutorialTapATag = rootView.findViewById(R.id.lavTutorialTapATag);
    if (lavTutorialTapATag == null) {
      throw missing(rootView, R.id.lavTutorialTapATag);
    }
    return new TutorialTapATagFragmentBinding(rootView, lavTutorialTapATag);
  }

  /**
   * getResourceName converts the numeric id to its package:type/name form for the message.
   */
  private static NullPointerException missing(View rootView, int id) {
    return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
