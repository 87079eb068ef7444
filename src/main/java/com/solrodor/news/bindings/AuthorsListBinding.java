/*
 * Binds an authors list layout with a follow button, a label and a LinearLayout that holds the
 * list entries, all found by id inside the LinearLayout root passed to bind.
 */
package com.solrodor.news.bindings;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.jaltevio.corkbeo.R;

public final class AuthorsListBinding implements ViewBinding {
  private final LinearLayout root;

  public final Button followButton;

  public final TextView label;

  public final LinearLayout listContainer;

  private AuthorsListBinding(LinearLayout root, Button followButton, TextView label,
      LinearLayout listContainer) {
    this.root = root;
    this.followButton = followButton;
    this.label = label;
    this.listContainer = listContainer;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  public static AuthorsListBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // This is the same id, author_follow_button, that AuthorBioBinding looks up, so each binding
      // gets the first such view under its own root.
      id = R.id.author_follow_button;
      Button followButton = rootView.findViewById(id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.authors_label_textView;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      id = R.id.authors_list_container;
      LinearLayout listContainer = rootView.findViewById(id);
      if (listContainer == null) {
        break missingId;
      }

      // The cast to LinearLayout comes after the three lookups, so missing views are reported
      // before a wrong root type.
      return new AuthorsListBinding((LinearLayout) rootView, followButton, label, listContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
