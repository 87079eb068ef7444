/*
 * Binds a developer options layout whose root is a LinearLayout. It looks up the button and the
 * endpoint label by ID and throws a NullPointerException naming the first one that is missing.
 */
package app.settings.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import app.version.AppIds;

public final class DevOptionsBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final MaterialButton btnDevOptions;

  public final LinearLayout llMyAccountExtras;

  public final TextView tvApiEndpoint;

  private DevOptionsBinding(LinearLayout rootView, MaterialButton btnDevOptions,
      LinearLayout llMyAccountExtras, TextView tvApiEndpoint) {
    this.rootView = rootView;
    this.btnDevOptions = btnDevOptions;
    this.llMyAccountExtras = llMyAccountExtras;
    this.tvApiEndpoint = tvApiEndpoint;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DevOptionsBinding bind(View rootView) {
    int id;
    // Each lookup stores its ID in id before the check, so breaking out of this block leaves id
    // set to the view that was not found.
    missingId: {
      id = AppIds.btnDevOptions;
      MaterialButton btnDevOptions = (MaterialButton) rootView.findViewById(id);
      if (btnDevOptions == null) {
        break missingId;
      }

      // This layout field is the root itself, so no lookup is needed; a root that is not a
      // LinearLayout fails here with ClassCastException.
      LinearLayout llMyAccountExtras = (LinearLayout) rootView;

      id = AppIds.tvApiEndpoint;
      TextView tvApiEndpoint = (TextView) rootView.findViewById(id);
      if (tvApiEndpoint == null) {
        break missingId;
      }

      return new DevOptionsBinding((LinearLayout) rootView, btnDevOptions, llMyAccountExtras,
          tvApiEndpoint);
    }
    // Reached only through a break; the resource name turns the numeric ID into a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
