/*
 * Wraps the inflated tutorial_pager_fragment layout: the page pager, its tab strip and the next
 * and skip buttons. bind looks each one up once from the root, and both inflate overloads finish
 * in bind, so a layout missing any of the four fails when it is inflated.
 */
package com.jaltevio.tutorial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.jaltevio.tutorial.R;

/**
 * Typed views of tutorial_pager_fragment.
 */
public final class TutorialPagerFragmentBinding implements ViewBinding {
  private final View rootView;

  public final ViewPager2 viewPager;

  public final TabLayout tabLayout;

  public final Button btnTutorialNext;

  public final Button btnTutorialSkip;

  private TutorialPagerFragmentBinding(View rootView, ViewPager2 viewPager, TabLayout tabLayout, Button btnTutorialNext, Button btnTutorialSkip) {
    this.rootView = rootView;
    this.viewPager = viewPager;
    this.tabLayout = tabLayout;
    this.btnTutorialNext = btnTutorialNext;
    this.btnTutorialSkip = btnTutorialSkip;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static TutorialPagerFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation uses parent only for layout params; attaching is a separate addView when the flag is
   * set, and that needs a non-null parent.
   */
  public static TutorialPagerFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tutorial_pager_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws with the name of the first view the layout lacks.
   */
  public static TutorialPagerFragmentBinding bind(View rootView) {
    // Lookups run in field order and the first absent view throws, so a layout missing both the
    // tab strip and the skip button reports only the tab strip.
    ViewPager2 viewPager = rootView.findViewById(R.id.viewPager);
    if (viewPager == null) {
      throw missing(rootView, R.id.viewPager);
    }
    TabLayout tabLayout = rootView.findViewById(R.id.tabLayout);
    if (tabLayout == null) {
      throw missing(rootView, R.id.tabLayout);
    }
    Button btnTutorialNext = rootView.findViewById(R.id.btnTutorialNext);
    if (btnTutorialNext == null) {
      throw missing(rootView, R.id.btnTutorialNext);
    }
    Button btnTutorialSkip = rootView.findViewById(R.id.btnTutorialSkip);
    if (btnTutorialSkip == null) {
      throw missing(rootView, R.id.btnTutorialSkip);
    }
    return new TutorialPagerFragmentBinding(rootView, viewPager, tabLayout, btnTutorialNext, btnTutorialSkip);
  }

  /**
   * Returns the exception instead of throwing it, so each check in bind reads throw missing(...)
   * and Java sees that branch end there.
   */
  private static NullPointerException missing(View rootView, int id) {
    return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
