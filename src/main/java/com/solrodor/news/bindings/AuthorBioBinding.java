/*
 * Binds an author bio layout: a progress bar, bio text, follow button, avatar image and name text,
 * all found by id inside a LinearLayout root. There is no inflate method, so callers pass an
 * already inflated view to bind.
 */
package com.solrodor.news.bindings;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.jaltevio.corkbeo.R;

public final class AuthorBioBinding implements ViewBinding {
  private final LinearLayout root;

  public final ProgressBar progressBar;

  public final TextView bioText;

  public final Button followButton;

  public final ImageView avatar;

  public final TextView nameText;

  private AuthorBioBinding(LinearLayout root, ProgressBar progressBar, TextView bioText,
      Button followButton, ImageView avatar, TextView nameText) {
    this.root = root;
    this.progressBar = progressBar;
    this.bioText = bioText;
    this.followButton = followButton;
    this.avatar = avatar;
    this.nameText = nameText;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  public static AuthorBioBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in this fixed order and stop at the first miss, so with both the bio text and
    // the avatar missing, only author_bio_textView is reported.
    missingId: {
      id = R.id.author_bio_progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.author_bio_textView;
      TextView bioText = rootView.findViewById(id);
      if (bioText == null) {
        break missingId;
      }

      id = R.id.author_follow_button;
      Button followButton = rootView.findViewById(id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.author_imageView;
      ImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.author_name_textView;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      // The root is cast only after all five lookups succeed, so a root of the wrong type throws
      // ClassCastException, not the missing-view NullPointerException.
      return new AuthorBioBinding((LinearLayout) rootView, progressBar, bioText, followButton,
          avatar, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
