/*
 * Binds the settings screen, a ScrollView whose children include three nested sections that have
 * their own binding classes. bind looks up the required containers. For each included section it
 * then finds that section's root by ID and hands it to DevOptionsBinding, MoreInfoBinding or
 * UserOptionsBinding, whose bind runs its own checks. A missing view at this level throws a
 * NullPointerException naming its ID.
 */
package app.settings.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;

import app.version.AppIds;

public final class SettingsBinding implements ViewBinding {
  private final ScrollView rootView;

  public final ImageView divFirstDivider;

  public final FrameLayout flSsoAccountContainer;

  public final LinearLayout llExtras;

  public final LinearLayout llItems;

  public final DevOptionsBinding llMyAccountExtras;

  public final MoreInfoBinding llMyAccountPreferences;

  public final UserOptionsBinding llMyAccountUserOptions;

  public final ScrollView sv;

  private SettingsBinding(ScrollView rootView, ImageView divFirstDivider,
      FrameLayout flSsoAccountContainer, LinearLayout llExtras, LinearLayout llItems,
      DevOptionsBinding llMyAccountExtras, MoreInfoBinding llMyAccountPreferences,
      UserOptionsBinding llMyAccountUserOptions, ScrollView sv) {
    this.rootView = rootView;
    this.divFirstDivider = divFirstDivider;
    this.flSsoAccountContainer = flSsoAccountContainer;
    this.llExtras = llExtras;
    this.llItems = llItems;
    this.llMyAccountExtras = llMyAccountExtras;
    this.llMyAccountPreferences = llMyAccountPreferences;
    this.llMyAccountUserOptions = llMyAccountUserOptions;
    this.sv = sv;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  public static SettingsBinding bind(View rootView) {
    int id;
    // Checks run top to bottom and stop at the first missing view, with id left on that view's ID
    // for the message at the end.
    missingId: {
      // The divider is optional, so it is not checked for null.
      ImageView divFirstDivider = (ImageView) rootView.findViewById(AppIds.divFirstDivider);

      id = AppIds.flSsoAccountContainer;
      FrameLayout flSsoAccountContainer = (FrameLayout) rootView.findViewById(id);
      if (flSsoAccountContainer == null) {
        break missingId;
      }

      id = AppIds.llExtras;
      LinearLayout llExtras = (LinearLayout) rootView.findViewById(id);
      if (llExtras == null) {
        break missingId;
      }

      id = AppIds.llItems;
      LinearLayout llItems = (LinearLayout) rootView.findViewById(id);
      if (llItems == null) {
        break missingId;
      }

      id = AppIds.llMyAccountExtras;
      // Fetched as a plain View because only its presence is checked here; DevOptionsBinding.bind
      // casts its children itself.
      View llMyAccountExtras = rootView.findViewById(id);
      if (llMyAccountExtras == null) {
        break missingId;
      }
      // A failure inside the nested bind throws from there, naming the missing child's ID rather
      // than anything at this level.
      DevOptionsBinding binding_llMyAccountExtras = DevOptionsBinding.bind(llMyAccountExtras);

      id = AppIds.llMyAccountPreferences;
      View llMyAccountPreferences = rootView.findViewById(id);
      if (llMyAccountPreferences == null) {
        break missingId;
      }
      MoreInfoBinding binding_llMyAccountPreferences = MoreInfoBinding.bind(llMyAccountPreferences);

      id = AppIds.llMyAccountUserOptions;
      View llMyAccountUserOptions = rootView.findViewById(id);
      if (llMyAccountUserOptions == null) {
        break missingId;
      }
      UserOptionsBinding binding_llMyAccountUserOptions = UserOptionsBinding.bind(llMyAccountUserOptions);

      // sv and the private root are the same ScrollView; a root of any other type makes this cast
      // throw ClassCastException.
      ScrollView sv = (ScrollView) rootView;

      return new SettingsBinding((ScrollView) rootView, divFirstDivider, flSsoAccountContainer,
          llExtras, llItems, binding_llMyAccountExtras, binding_llMyAccountPreferences,
          binding_llMyAccountUserOptions, sv);
    }
    // The divider lookup never breaks to here, so a returned binding may hold a null
    // divFirstDivider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
