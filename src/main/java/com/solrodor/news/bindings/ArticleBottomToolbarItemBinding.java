/*
 * Binds one toolbar item, an icon and a label, from the article_detail_bottom_toolbar_item layout,
 * which is inflated straight into a parent; that parent then becomes the binding's root.
 */
package com.solrodor.news.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.jaltevio.corkbeo.R;

import java.util.Objects;

public final class ArticleBottomToolbarItemBinding implements ViewBinding {
  private final View root;

  public final AppCompatImageView icon;

  public final TextView label;

  private ArticleBottomToolbarItemBinding(View root, AppCompatImageView icon, TextView label) {
    this.root = root;
    this.icon = icon;
    this.label = label;
  }

  @Override
  public View getRoot() {
    return root;
  }

  public static ArticleBottomToolbarItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the new views to parent, so bind searches the whole
    // parent; if the parent already holds a view with one of these ids, the first match in its
    // tree is bound.
    inflater.inflate(R.layout.article_detail_bottom_toolbar_item, parent);
    return bind(parent);
  }

  public static ArticleBottomToolbarItemBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.article_detail_bottom_toolbar_item_icon;
      AppCompatImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.article_detail_bottom_toolbar_item_label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      // rootView is stored as a plain View, so no cast can fail; only a missing icon or label id
      // throws.
      return new ArticleBottomToolbarItemBinding(rootView, icon, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
