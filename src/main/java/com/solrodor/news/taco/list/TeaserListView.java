/*
 * Contract the teaser list presenter drives. It exposes item clicks, takes item lists and diff
 * results, switches between content, empty, placeholder, retry and error states, and reports
 * readiness and current items back. It also inherits TacoListContract's content view and
 * ScrollDepthTracker's scroll host.
 */
package com.solrodor.news.taco.list;

import android.view.View;

import androidx.recyclerview.widget.DiffUtil;

import app.sso.SsoAccount;

import com.solrodor.news.analytics.AppComponent;
import com.solrodor.news.teaser.TeaserClickEvent;
import com.solrodor.news.teaser.TeaserTypeController;
import com.solrodor.news.ads.item.AdItem;
import com.solrodor.news.utils.scroll.ScrollDepthTracker;
import com.jaltevio.model.Tag;

import io.reactivex.Observable;

import java.util.List;

interface TeaserListView extends TacoListContract.ContentView, ScrollDepthTracker.ScrollHost {
    /**
     * Subscribed four times per resume, once per click type.
     */
    Observable<TeaserClickEvent> itemClicks();

    void setItems(List<AdItem> items);

    void setDiffResult(DiffUtil.DiffResult diffResult);

    /**
     * Refresh results are not rendered while this returns false.
     */
    boolean isReady();

    void showRetry();

    void showContent();

    void showEmptyState();

    void setRefreshingState(boolean loading);

    void notifyItemChanged(int position, Object payload);

    void showTagDetail(View view, Tag tag);

    void openArticle(View view, int position, String topicKey, String name);

    void shareItem(View view, String articleId);

    void setLoadingIndicator(boolean loading);

    /**
     * Receives a Bundle with payload_is_read set to true when an article is read.
     */
    void restoreItemState(int position, Object payload);

    List<AdItem> currentItems();

    /**
     * Passed to TeaserDiffCallback together with the old and new items whenever a diff is
     * computed.
     */
    TeaserTypeController adapterItems();

    void bindTeaserHeader(AppComponent.SsoListener ssoListener,
                          TeaserClickEvent teaserClickEvent,
                          SsoAccount dataProvider);

    void showError();

    void showPlaceholder();
}
