package com.solrodor.news.taco.list;

import androidx.recyclerview.widget.DiffUtil;

import com.solrodor.news.ads.item.AdItem;

import java.util.List;

/**
 * When new items have been loaded and the {@link TacoListPresenter} is asked to
 * {@link TacoListPresenter#applyUpdate(TacoListUpdate) apply them}, both the diffresult and a
 * specific list of items are striped together as one entity. To avoid confusion, a class is created
 * so that both of these values are coupled.
 */
public class TacoListUpdate {

    /// The computed <code>DiffResult</code>
    final DiffUtil.DiffResult diffResult;
    /// The complete items list
    final List<AdItem> items;

    /**
     * @param diffResult     the diff to notify the adapter with in order
     *                       to process changes
     * @param items          the new item list
     */
    public TacoListUpdate(DiffUtil.DiffResult diffResult, List<AdItem> items) {
        // Both values must describe the same change. The presenter dispatches diffResult and
        // compares callback positions with items.size(), so a diff from another list gives wrong
        // results.
        this.diffResult = diffResult;
        this.items = items;
    }
}
