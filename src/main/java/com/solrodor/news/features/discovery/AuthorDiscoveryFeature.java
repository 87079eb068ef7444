/*
 * Decides whether the author feature-discovery hint may appear on an article screen and what
 * happens when it is shown. newArguments packs the ArticleUi under the key that shouldShow reads
 * back. shouldShow then requires the base check, a non-landscape screen and a single named author,
 * with title and lead text each at most 120 characters. show resets the feature when the article
 * view is not ready.
 */
package com.solrodor.news.features.discovery;

import timber.log.Timber;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import app.feature.discovery.BaseFeature;
import app.feature.discovery.FeaturePrefs;

import com.solrodor.news.articledetail.ArticleDetailView2;
import com.jaltevio.model.ArticleUi;
import com.jaltevio.model.Author;
import com.jaltevio.shared.util.ViewUtils;

import java.util.List;

public class AuthorDiscoveryFeature extends BaseFeature {

  public AuthorDiscoveryFeature(FeaturePrefs prefs) {
    super(ArticleBundleKey.AUTHOR.getKey(), prefs);
  }

  public static Bundle newArguments(ArticleUi article) {
    final Bundle bundle = new Bundle();
    bundle.putParcelable("args_article_ui", article);
    return bundle;
  }

  @Override
  public void show(Activity activity) {
    Timber.d("Show FeatureDiscoveryAuthor");
    // The activity must be an ArticleDetailView2; any other activity fails with
    // ClassCastException.
    ArticleDetailView2 articleDetailView2 = (ArticleDetailView2) activity;
    if (!articleDetailView2.isReady()) {
      super.resetFeature();
    }
  }

  @Override
  public boolean shouldShow(Activity activity, Bundle args) {
    if (!super.shouldShow(activity, args)) {
      return false;
    }

    if (isTablet(activity)) {
      return false;
    }

    final ArticleUi article = getArticleUi(args);
    if (article == null) {
      throw new IllegalArgumentException("Missing ArticleUi in the Bundle!");
    }

    final List<Author> authors = article.getAuthors();
    // Short-circuit order matters: hasAuthorName runs only when exactly one author exists, so
    // get(0) never meets an empty list.
    return !hasMultipleAuthors(authors) &&
      hasAuthorName(authors) &&
      isSubtitleShortEnough(article) &&
      isTitleShortEnough(article);
  }

  private boolean hasAuthorName(List<Author> authors) {
    return !TextUtils.isEmpty(authors.get(0).getName());
  }

  private boolean isTitleShortEnough(ArticleUi article) {
    return article.getTitle().length() <= 120;
  }

  private boolean isSubtitleShortEnough(ArticleUi article) {
    String subtitle = article.getLeadText();
    // A missing lead text counts as length 0 and passes; a lead text of 121 characters fails.
    int length = subtitle == null ? 0 : subtitle.length();
    return length <= 120;
  }

  private boolean isTablet(Activity activity) {
    return ViewUtils.isLandscape(activity.getResources());
  }

  private boolean hasMultipleAuthors(List<Author> authors) {
    return authors.size() != 1;
  }

  private static ArticleUi getArticleUi(Bundle args) {
    return args.getParcelable("args_article_ui");
  }
}
