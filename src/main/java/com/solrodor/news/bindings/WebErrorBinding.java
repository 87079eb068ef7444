/*
 * Binds an inflated error layout to typed references: bind looks up a refresh button and an error
 * image in the given root view and wraps them, with the root cast to ConstraintLayout, so callers
 * reach them as fields and through getRoot.
 */
package com.solrodor.news.bindings;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.jaltevio.corkbeo.R;

public final class WebErrorBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MaterialButton refreshButton;

  public final AppCompatImageView errorImage;

  private WebErrorBinding(ConstraintLayout rootView,
      MaterialButton refreshButton, AppCompatImageView errorImage) {
    this.rootView = rootView;
    this.refreshButton = refreshButton;
    this.errorImage = errorImage;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static WebErrorBinding bind(View rootView) {
    int id;
    // id always holds the last ID looked up, so after a break the message names the view that was
    // missing, for example web_error_image when only the image is absent.
    missingId: {
      id = R.id.btnWebErrorRefresh;
      MaterialButton refreshButton = rootView.findViewById(id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.web_error_image;
      AppCompatImageView errorImage = rootView.findViewById(id);
      if (errorImage == null) {
        break missingId;
      }

      return new WebErrorBinding((ConstraintLayout) rootView, refreshButton, errorImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
