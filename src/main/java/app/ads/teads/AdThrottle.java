package app.ads.teads;

import com.jaltevio.model.ArticleUi;

public class AdThrottle {
  /**
   * Static, so it switches every instance.
   */
  public static boolean enabled = true;

  private int requestCount = 0;

  /**
   * Only eligible calls advance the count. They alternate show, skip, show, and still alternate
   * after int overflow.
   */
  public boolean shouldShowAd(int currentPage, ArticleUi article) {
    if (!enabled) {
      return false;
    }

    //do not show on first body page
    if (currentPage <= 0) {
      return false;
    }
    if (article.isAdFree()) {
      return false;
    }
    //don't show every page
    return requestCount++ % 2 == 0;
  }
}
