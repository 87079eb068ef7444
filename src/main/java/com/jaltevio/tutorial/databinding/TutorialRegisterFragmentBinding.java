/*
 * Wraps the inflated tutorial_register_fragment layout: three buttons (not now, Google, sign in)
 * and the terms label. bind resolves each once from the root view into a final field; the
 * constructor is private and both inflate overloads end in bind, so a binding never exists with
 * one of these views missing.
 */
package com.jaltevio.tutorial.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.jaltevio.tutorial.R;

/**
 * Typed views of tutorial_register_fragment.
 */
public final class TutorialRegisterFragmentBinding implements ViewBinding {
  private final View rootView;

  public final Button btnTutorialRegisterNotNow;

  public final Button btnTutorialRegisterGoogle;

  public final Button btnTutorialRegisterSignIn;

  public final TextView lblTutorialRegisterTerms;

  private TutorialRegisterFragmentBinding(View rootView, Button btnTutorialRegisterNotNow, Button btnTutorialRegisterGoogle, Button btnTutorialRegisterSignIn, TextView lblTutorialRegisterTerms) {
    this.rootView = rootView;
    this.btnTutorialRegisterNotNow = btnTutorialRegisterNotNow;
    this.btnTutorialRegisterGoogle = btnTutorialRegisterGoogle;
    this.btnTutorialRegisterSignIn = btnTutorialRegisterSignIn;
    this.lblTutorialRegisterTerms = lblTutorialRegisterTerms;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root comes back detached and its layout_ attributes have no
   * parent to resolve against; the caller attaches it later.
   */
  public static TutorialRegisterFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated detached and added to parent only when attachToParent is true, so parent
   * still shapes its layout params; attaching with a null parent throws in addView.
   */
  public static TutorialRegisterFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tutorial_register_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws with the name of the first view the layout lacks.
   */
  public static TutorialRegisterFragmentBinding bind(View rootView) {
    // Checks run top to bottom and stop at the first null, so the exception names only the
    // earliest missing view in this order.
    Button btnTutorialRegisterNotNow = rootView.findViewById(R.id.btnTutorialRegisterNotNow);
    if (btnTutorialRegisterNotNow == null) {
      throw missing(rootView, R.id.btnTutorialRegisterNotNow);
    }
    Button btnTutorialRegisterGoogle = rootView.findViewById(R.id.btnTutorialRegisterGoogle);
    if (btnTutorialRegisterGoogle == null) {
      throw missing(rootView, R.id.btnTutorialRegisterGoogle);
    }
    Button btnTutorialRegisterSignIn = rootView.findViewById(R.id.btnTutorialRegisterSignIn);
    if (btnTutorialRegisterSignIn == null) {
      throw missing(rootView, R.id.btnTutorialRegisterSignIn);
    }
    TextView lblTutorialRegisterTerms = rootView.findViewById(R.id.lblTutorialRegisterTerms);
    if (lblTutorialRegisterTerms == null) {
      throw missing(rootView, R.id.lblTutorialRegisterTerms);
    }
    return new TutorialRegisterFragmentBinding(rootView, btnTutorialRegisterNotNow, btnTutorialRegisterGoogle, btnTutorialRegisterSignIn, lblTutorialRegisterTerms);
  }

  /**
   * getResourceName turns the numeric id into its package:type/name form, which makes the message
   * readable in crash logs.
   */
  private static NullPointerException missing(View rootView, int id) {
    return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
