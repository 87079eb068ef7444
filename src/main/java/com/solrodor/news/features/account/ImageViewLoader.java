package com.solrodor.news.features.account;

import android.widget.ImageView;

import app.sso.core.ImageLoader;

public class ImageViewLoader implements ImageLoader {

  @Override
  public void load(String url, int placeholder, ImageView target) {
    com.jaltevio.shared.b_2.a(target.getContext())
      .H(url)
      .T(placeholder)
      .J0()
      .v0(target);
  }
}
