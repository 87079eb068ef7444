/*
 * Binds view_cover_content_layout: a constraint Barrier, an included caption section wrapped in
 * ImageContentCaptionBinding, cover, blurred, icon, share and vertical images, and a not-available
 * label. inflate attaches the layout to a parent and binds that parent as the root. bind checks
 * eight ids in a fixed order. The first null lookup leaves the block with id still set to that
 * view's id, which the NullPointerException then names.
 */
package com.solrodor.news.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;

import com.jaltevio.corkbeo.R;

import java.util.Objects;

public final class ViewCoverContentBinding implements ViewBinding {
  private final View root;

  public final Barrier coverBarrier;

  public final ImageContentCaptionBinding imageContentCaption;

  public final ImageView coverImage;

  public final ImageView coverBlurred;

  public final ImageView coverIcon;

  public final AppCompatImageView shareIcon;

  public final ImageView coverVertical;

  public final TextView notAvailableLabel;

  private ViewCoverContentBinding(View root, Barrier coverBarrier,
      ImageContentCaptionBinding imageContentCaption, ImageView coverImage,
      ImageView coverBlurred, ImageView coverIcon, AppCompatImageView shareIcon,
      ImageView coverVertical, TextView notAvailableLabel) {
    this.root = root;
    this.coverBarrier = coverBarrier;
    this.imageContentCaption = imageContentCaption;
    this.coverImage = coverImage;
    this.coverBlurred = coverBlurred;
    this.coverIcon = coverIcon;
    this.shareIcon = shareIcon;
    this.coverVertical = coverVertical;
    this.notAvailableLabel = notAvailableLabel;
  }

  @Override
  public View getRoot() {
    return root;
  }

  public static ViewCoverContentBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // A parent is required because the layout is attached to it and it becomes the root; a null
    // parent fails here with a message naming parent.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_cover_content_layout, parent);
    return bind(parent);
  }

  public static ViewCoverContentBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.barrierCover;
      // A Barrier is a View in the tree like the others, so it is found by id and checked for null
      // the same way.
      Barrier coverBarrier = rootView.findViewById(id);
      if (coverBarrier == null) {
        break missingId;
      }

      id = R.id.includeImageContentCaption;
      View imageContentCaption = rootView.findViewById(id);
      if (imageContentCaption == null) {
        break missingId;
      }
      // The included view must be a LinearLayoutCompat holding both caption ids; otherwise the
      // nested bind throws before any image lookup here runs.
      ImageContentCaptionBinding bindingImageContentCaption = ImageContentCaptionBinding.bind(imageContentCaption);

      id = R.id.ivCover;
      ImageView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.ivCoverBlurred;
      ImageView coverBlurred = rootView.findViewById(id);
      if (coverBlurred == null) {
        break missingId;
      }

      id = R.id.ivCoverIcon;
      ImageView coverIcon = rootView.findViewById(id);
      if (coverIcon == null) {
        break missingId;
      }

      id = R.id.ivCoverShareIcon;
      AppCompatImageView shareIcon = rootView.findViewById(id);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.ivCoverVertical;
      ImageView coverVertical = rootView.findViewById(id);
      if (coverVertical == null) {
        break missingId;
      }

      id = R.id.lblContentNotAvailable;
      TextView notAvailableLabel = rootView.findViewById(id);
      if (notAvailableLabel == null) {
        break missingId;
      }

      // For example, with every view present except lblContentNotAvailable, seven lookups pass,
      // the eighth breaks out, and the message names lblContentNotAvailable.
      return new ViewCoverContentBinding(rootView, coverBarrier, bindingImageContentCaption,
          coverImage, coverBlurred, coverIcon, shareIcon, coverVertical, notAvailableLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
