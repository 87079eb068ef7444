/*
 * Binds the article_footer layout, a GridLayout of teasers and a title TextView, by inflating it
 * straight into a parent and then binding that parent.
 */
package com.solrodor.news.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;
import androidx.viewbinding.ViewBinding;

import com.jaltevio.corkbeo.R;

import java.util.Objects;

public final class ArticleFooterBinding implements ViewBinding {
  private final View root;

  public final GridLayout teasers;

  public final TextView title;

  private ArticleFooterBinding(View root, GridLayout teasers, TextView title) {
    this.root = root;
    this.teasers = teasers;
    this.title = title;
  }

  @Override
  public View getRoot() {
    return root;
  }

  public static ArticleFooterBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The layout is attached to parent, so the parent becomes the root and bind searches its whole
    // tree; if the parent already holds a view with one of these ids, the first match is bound.
    inflater.inflate(R.layout.article_footer, parent);
    return bind(parent);
  }

  public static ArticleFooterBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.glFooterTeasers;
      GridLayout teasers = rootView.findViewById(id);
      if (teasers == null) {
        break missingId;
      }

      id = R.id.lblArticleFooterTitle;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // rootView is kept as a plain View, so any parent type is accepted and only missing ids
      // throw.
      return new ArticleFooterBinding(rootView, teasers, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
