/*
 * Binds the article_webview_detail layout: a FrameLayout root holding a no-content error view, a
 * progress bar and a MirrorWebView. inflate always inflates detached and adds the root to parent
 * only when asked. bind looks up the three children in order and throws a NullPointerException
 * naming the first missing id.
 */
package com.solrodor.news.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;

import com.solrodor.news.ui.article.fragment.MirrorWebView;
import com.jaltevio.corkbeo.R;

public final class ArticleWebViewDetailBinding implements ViewBinding {
  private final FrameLayout root;

  public final FrameLayout container;

  public final WebErrorBinding noContent;

  public final ProgressBar progressBar;

  public final MirrorWebView webView;

  private ArticleWebViewDetailBinding(FrameLayout root, FrameLayout container,
      WebErrorBinding noContent, ProgressBar progressBar, MirrorWebView webView) {
    this.root = root;
    this.container = container;
    this.noContent = noContent;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @Override
  public FrameLayout getRoot() {
    return root;
  }

  public static ArticleWebViewDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With attachToParent true a null parent fails at addView; with false the parent is used only
    // during inflation and may be null.
    View root = inflater.inflate(R.layout.article_webview_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ArticleWebViewDetailBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // root and container are the same FrameLayout; the cast throws ClassCastException before any
      // lookup if the root is another type.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.llArticleDetailNoContent;
      View noContent = rootView.findViewById(id);
      if (noContent == null) {
        break missingId;
      }
      // The nested binding runs its own lookups on the no-content view before the progress bar and
      // web view are checked here.
      WebErrorBinding bindingNoContent = WebErrorBinding.bind(noContent);

      id = R.id.pbArticleDetailWebView;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.webViewArticleDetail;
      MirrorWebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      return new ArticleWebViewDetailBinding((FrameLayout) rootView, container, bindingNoContent,
          progressBar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
