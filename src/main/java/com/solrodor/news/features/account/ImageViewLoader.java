/*
 * Loads an image URL into an ImageView with Glide, cropped to a circle, showing the placeholder
 * resource until it arrives.
 */
package com.solrodor.news.features.account;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import app.sso.core.ImageLoader;

public class ImageViewLoader implements ImageLoader {

  @Override
  public void load(String url, int placeholder, ImageView target) {
    Glide.with(target.getContext())
      .load(url)
      .placeholder(placeholder)
      .circleCrop()
      .into(target);
  }
}
