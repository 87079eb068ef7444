/*
 * Binds a caption layout of two TextViews, caption and credit, inside a LinearLayoutCompat root;
 * ViewCoverContentBinding binds its included caption view through it.
 */
package com.solrodor.news.bindings;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.jaltevio.corkbeo.R;

public final class ImageContentCaptionBinding implements ViewBinding {
  private final LinearLayoutCompat root;

  public final TextView caption;

  public final TextView credit;

  private ImageContentCaptionBinding(LinearLayoutCompat root, TextView caption, TextView credit) {
    this.root = root;
    this.caption = caption;
    this.credit = credit;
  }

  @Override
  public LinearLayoutCompat getRoot() {
    return root;
  }

  public static ImageContentCaptionBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Caption is checked before credit, so with both missing the message names
    // lblImageContentCaption.
    missingId: {
      id = R.id.lblImageContentCaption;
      TextView caption = rootView.findViewById(id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.lblImageContentCredit;
      TextView credit = rootView.findViewById(id);
      if (credit == null) {
        break missingId;
      }

      // The root cast runs only after both lookups pass, so a root of another type throws
      // ClassCastException instead.
      return new ImageContentCaptionBinding((LinearLayoutCompat) rootView, caption, credit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
