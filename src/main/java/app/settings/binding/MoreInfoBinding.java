/*
 * Binds the more-info section, a LinearLayout holding five buttons and a version label. bind
 * checks each required view in a fixed order and stops at the first one missing, throwing a
 * NullPointerException that names its resource. The labelled block lets every check share one
 * throw site.
 */
package app.settings.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import app.version.AppIds;

public final class MoreInfoBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final MaterialButton btnContactUs;

  public final MaterialButton btnPrivacyPolicy;

  public final MaterialButton btnShare;

  public final MaterialButton btnTermsAndConditions;

  public final MaterialButton btnVersion;

  public final LinearLayout llMyAccountPreferences;

  public final TextView tvVersion;

  private MoreInfoBinding(LinearLayout rootView, MaterialButton btnContactUs,
      MaterialButton btnPrivacyPolicy, MaterialButton btnShare,
      MaterialButton btnTermsAndConditions, MaterialButton btnVersion,
      LinearLayout llMyAccountPreferences, TextView tvVersion) {
    this.rootView = rootView;
    this.btnContactUs = btnContactUs;
    this.btnPrivacyPolicy = btnPrivacyPolicy;
    this.btnShare = btnShare;
    this.btnTermsAndConditions = btnTermsAndConditions;
    this.btnVersion = btnVersion;
    this.llMyAccountPreferences = llMyAccountPreferences;
    this.tvVersion = tvVersion;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static MoreInfoBinding bind(View rootView) {
    int id;
    // id always holds the ID most recently looked up, which is the one reported if a break exits
    // this block.
    missingId: {
      id = AppIds.btnContactUs;
      MaterialButton btnContactUs = (MaterialButton) rootView.findViewById(id);
      if (btnContactUs == null) {
        break missingId;
      }

      id = AppIds.btnPrivacyPolicy;
      MaterialButton btnPrivacyPolicy = (MaterialButton) rootView.findViewById(id);
      if (btnPrivacyPolicy == null) {
        break missingId;
      }

      id = AppIds.btnShare;
      MaterialButton btnShare = (MaterialButton) rootView.findViewById(id);
      if (btnShare == null) {
        break missingId;
      }

      id = AppIds.btnTermsAndConditions;
      MaterialButton btnTermsAndConditions = (MaterialButton) rootView.findViewById(id);
      if (btnTermsAndConditions == null) {
        break missingId;
      }

      id = AppIds.btnVersion;
      MaterialButton btnVersion = (MaterialButton) rootView.findViewById(id);
      if (btnVersion == null) {
        break missingId;
      }

      // llMyAccountPreferences is the root view itself, cast rather than looked up, so the root
      // must be a LinearLayout.
      LinearLayout llMyAccountPreferences = (LinearLayout) rootView;

      id = AppIds.tvVersion;
      TextView tvVersion = (TextView) rootView.findViewById(id);
      if (tvVersion == null) {
        break missingId;
      }

      // The root and llMyAccountPreferences are the same object, passed once as the private root
      // and once as the public field.
      return new MoreInfoBinding((LinearLayout) rootView, btnContactUs, btnPrivacyPolicy, btnShare,
          btnTermsAndConditions, btnVersion, llMyAccountPreferences, tvVersion);
    }
    // For example, if btnShare is absent, the first two checks pass, id is left at
    // AppIds.btnShare, and the message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
