/*
 * Connects ImageGalleryViewHolder's three view fields to views in the item layout and clears them
 * again. The constructor looks up each id and requires the view to exist with the given type.
 * unbind nulls the fields, and because the target reference is cleared first, a second unbind
 * throws IllegalStateException.
 */
package com.solrodor.news.ui.gallery.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltevio.corkbeo.R;

public class ImageGalleryViewHolder_ViewBinding implements Unbinder {
  private ImageGalleryViewHolder target;

  public ImageGalleryViewHolder_ViewBinding(ImageGalleryViewHolder target, View source) {
    this.target = target;

    target.galleryImageView = Utils.findRequiredViewAsType(source, R.id.image_GalleryImageView, "field 'galleryImageView'", ImageView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.image_description_TextView, "field 'descriptionTextView'", TextView.class);
    target.photoCreditsTextView = Utils.findRequiredViewAsType(source, R.id.image_credits_TextView, "field 'photoCreditsTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ImageGalleryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.galleryImageView = null;
    target.descriptionTextView = null;
    target.photoCreditsTextView = null;
  }
}
