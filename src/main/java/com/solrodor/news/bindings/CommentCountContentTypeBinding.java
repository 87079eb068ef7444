/*
 * Binds the comment_count_content_type layout: a button, an icon and a count text framed by top
 * and bottom separator views. inflate attaches the layout to a parent and binds that parent, which
 * becomes the root. bind checks five ids in a fixed order and throws a NullPointerException naming
 * the first one it cannot find.
 */
package com.solrodor.news.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.jaltevio.corkbeo.R;

import java.util.Objects;

public final class CommentCountContentTypeBinding implements ViewBinding {
  private final View root;

  public final View separatorBottom;

  public final MaterialButton button;

  public final ImageView icon;

  public final TextView countText;

  public final View separatorTop;

  private CommentCountContentTypeBinding(View root, View separatorBottom, MaterialButton button,
      ImageView icon, TextView countText, View separatorTop) {
    this.root = root;
    this.separatorBottom = separatorBottom;
    this.button = button;
    this.icon = icon;
    this.countText = countText;
    this.separatorTop = separatorTop;
  }

  @Override
  public View getRoot() {
    return root;
  }

  public static CommentCountContentTypeBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches to parent, so getRoot on the result returns the parent
    // itself, not a new view; a null parent fails before inflation with a message naming parent.
    inflater.inflate(R.layout.comment_count_content_type, parent);
    return bind(parent);
  }

  public static CommentCountContentTypeBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups start with the bottom separator and end with the top one; for example, if only
      // comments_count_icon is absent, the first two lookups pass and the message names
      // comments_count_icon.
      id = R.id.comments_count_bottom_separator;
      View separatorBottom = rootView.findViewById(id);
      if (separatorBottom == null) {
        break missingId;
      }

      id = R.id.comments_count_button;
      MaterialButton button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.comments_count_icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.comments_count_textView;
      TextView countText = rootView.findViewById(id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.comments_count_top_separator;
      View separatorTop = rootView.findViewById(id);
      if (separatorTop == null) {
        break missingId;
      }

      return new CommentCountContentTypeBinding(rootView, separatorBottom, button, icon, countText,
          separatorTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
