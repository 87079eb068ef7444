/*
 * Assigns PhotoGalleryActivity's RecyclerView field from the view with id photo_gallery_list,
 * failing if it is missing or has the wrong type. unbind clears the field and may run only once,
 * since a second call finds the target nulled and throws.
 */
package com.solrodor.news.ui.gallery.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltevio.corkbeo.R;

public class PhotoGalleryActivity_ViewBinding implements Unbinder {
  private PhotoGalleryActivity target;

  public PhotoGalleryActivity_ViewBinding(PhotoGalleryActivity target, View source) {
    this.target = target;

    target.photoGalleryRecyclerView = Utils.findRequiredViewAsType(source, R.id.photo_gallery_list, "field 'photoGalleryRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PhotoGalleryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoGalleryRecyclerView = null;
  }
}
