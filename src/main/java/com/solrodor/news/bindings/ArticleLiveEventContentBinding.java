/*
 * Binds the article_liveevent_content layout: a no-content error view wrapped in WebErrorBinding,
 * a LinearLayout progress container and a LollipopFixedWebView. inflate attaches the layout to a
 * parent, then bind searches that parent. bind throws a NullPointerException naming the first id
 * it cannot find.
 */
package com.solrodor.news.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.solrodor.news.ui.view.LollipopFixedWebView;
import com.jaltevio.corkbeo.R;

import java.util.Objects;

public final class ArticleLiveEventContentBinding implements ViewBinding {
  private final View root;

  public final WebErrorBinding noContent;

  public final LinearLayout progressBarContainer;

  public final LollipopFixedWebView webView;

  private ArticleLiveEventContentBinding(View root, WebErrorBinding noContent,
      LinearLayout progressBarContainer, LollipopFixedWebView webView) {
    this.root = root;
    this.noContent = noContent;
    this.progressBarContainer = progressBarContainer;
    this.webView = webView;
  }

  @Override
  public View getRoot() {
    return root;
  }

  public static ArticleLiveEventContentBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // A parent is required because the layout is attached to it and it becomes the root; a null
    // parent fails here with a message naming parent.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.article_liveevent_content, parent);
    return bind(parent);
  }

  public static ArticleLiveEventContentBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.clArticleDetailNoContent;
      View noContent = rootView.findViewById(id);
      if (noContent == null) {
        break missingId;
      }
      // The no-content view is bound before the later lookups, so an error inside
      // WebErrorBinding.bind surfaces before a missing progress container or web view is reported.
      WebErrorBinding bindingNoContent = WebErrorBinding.bind(noContent);

      id = R.id.llLiveEventProgressBar;
      LinearLayout progressBarContainer = rootView.findViewById(id);
      if (progressBarContainer == null) {
        break missingId;
      }

      id = R.id.webViewLiveEvent;
      LollipopFixedWebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      return new ArticleLiveEventContentBinding(rootView, bindingNoContent, progressBarContainer,
          webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
