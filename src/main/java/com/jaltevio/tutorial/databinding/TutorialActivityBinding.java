/*
 * Wraps the inflated tutorial_activity layout and its single navigation host container, found once
 * in bind so callers read a typed field instead of calling findViewById. Both inflate methods end
 * in bind, which throws at once when the container is absent.
 */
package com.jaltevio.tutorial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.jaltevio.tutorial.R;

/**
 * Typed views of tutorial_activity.
 */
public final class TutorialActivityBinding implements ViewBinding {
  private final View rootView;

  public final FragmentContainerView navHostFragmentTutorial;

  private TutorialActivityBinding(View rootView, FragmentContainerView navHostFragmentTutorial) {
    this.rootView = rootView;
    this.navHostFragmentTutorial = navHostFragmentTutorial;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes have nothing to resolve against.
   */
  public static TutorialActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated with attachToParent false and added by hand afterwards, so parent
   * supplies layout params either way; a true flag needs a non-null parent, or addView throws.
   */
  public static TutorialActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tutorial_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws with the name of the first view the layout lacks.
   */
  public static TutorialActivityBinding bind(View rootView) {
    FragmentContainerView navHostFragmentTutorial = rootView.findViewById(R.id.navHostFragmentTutorial);
    if (navHostFragmentTutorial == null) {
      throw missing(rootView, R.id.navHostFragmentTutorial);
    }
    return new TutorialActivityBinding(rootView, navHostFragmentTutorial);
  }

  private static NullPointerException missing(View rootView, int id) {
    return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
