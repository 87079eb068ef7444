/*
 * Binds the user options section, a LinearLayout with four buttons and a notifications switch. It
 * checks each view by ID in order and throws a NullPointerException that names the first one
 * absent.
 */
package app.settings.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import app.version.AppIds;

public final class UserOptionsBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final MaterialButton btnDarkMode;

  public final MaterialButton btnMyDetails;

  public final MaterialButton btnMyPrivacy;

  public final MaterialButton btnNotifications;

  public final LinearLayout llMyAccountUserOptions;

  public final SwitchCompat switchNotifications;

  private UserOptionsBinding(LinearLayout rootView, MaterialButton btnDarkMode,
      MaterialButton btnMyDetails, MaterialButton btnMyPrivacy, MaterialButton btnNotifications,
      LinearLayout llMyAccountUserOptions, SwitchCompat switchNotifications) {
    this.rootView = rootView;
    this.btnDarkMode = btnDarkMode;
    this.btnMyDetails = btnMyDetails;
    this.btnMyPrivacy = btnMyPrivacy;
    this.btnNotifications = btnNotifications;
    this.llMyAccountUserOptions = llMyAccountUserOptions;
    this.switchNotifications = switchNotifications;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static UserOptionsBinding bind(View rootView) {
    int id;
    // Every lookup writes its ID into id first, so a break from this block carries the missing
    // view's ID to the throw below.
    missingId: {
      id = AppIds.btnDarkMode;
      MaterialButton btnDarkMode = (MaterialButton) rootView.findViewById(id);
      if (btnDarkMode == null) {
        break missingId;
      }

      id = AppIds.btnMyDetails;
      MaterialButton btnMyDetails = (MaterialButton) rootView.findViewById(id);
      if (btnMyDetails == null) {
        break missingId;
      }

      id = AppIds.btnMyPrivacy;
      MaterialButton btnMyPrivacy = (MaterialButton) rootView.findViewById(id);
      if (btnMyPrivacy == null) {
        break missingId;
      }

      id = AppIds.btnNotifications;
      MaterialButton btnNotifications = (MaterialButton) rootView.findViewById(id);
      if (btnNotifications == null) {
        break missingId;
      }

      // The section's LinearLayout field is the root itself; only the buttons and the switch are
      // searched for.
      LinearLayout llMyAccountUserOptions = (LinearLayout) rootView;

      id = AppIds.switchNotifications;
      // The switch is checked last, so a layout missing both a button and the switch reports the
      // button.
      SwitchCompat switchNotifications = (SwitchCompat) rootView.findViewById(id);
      if (switchNotifications == null) {
        break missingId;
      }

      return new UserOptionsBinding((LinearLayout) rootView, btnDarkMode, btnMyDetails, btnMyPrivacy,
          btnNotifications, llMyAccountUserOptions, switchNotifications);
    }
    // getResourceName returns the full name in package:type/entry form, so the message identifies
    // the entry, for example one ending in id/btnMyPrivacy.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
