/*
 * Binds SplashActivity's three view fields for ButterKnife. The constructor looks up each view by
 * id in the source view, casts it to the field's type and assigns it to the target. unbind clears
 * all three fields and the stored target, so it works once; a second call throws
 * IllegalStateException.
 */
package com.solrodor.news.ui.splash;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltevio.corkbeo.R;
import com.jaltevio.generalerrorview.GeneralErrorView;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // Each lookup passes the field's name in its description, so a missing or wrongly typed view
    // can be traced back to the field it was meant for.
    target.mainFrameLayout = Utils.findRequiredViewAsType(source, R.id.activity_main_content_FrameLayout, "field 'mainFrameLayout'", FrameLayout.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.general_error_view, "field 'errorView'", GeneralErrorView.class);
    target.splashLogo = Utils.findRequiredViewAsType(source, R.id.fragment_splash_logo_ImageView, "field 'splashLogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what makes a repeated unbind fail at the null check above.
    this.target = null;

    target.mainFrameLayout = null;
    target.errorView = null;
    target.splashLogo = null;
  }
}
