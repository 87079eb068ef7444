/*
 * Feeds a RecyclerView from two parallel lists, URLs and titles. The entries at one position are
 * bound into one HistoryItemHolder, and every holder gets the same listener. The item count
 * follows the URL list alone, so the titles list must be at least as long.
 */
package com.solrodor.news.ui.dev_options;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.corkbeo.R;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryItemHolder> {

    private HistoryItemListener listener;
    private List<String> titles;
    private List<String> urls;

    /**
     * The first argument is the URL list; both lists are kept by reference, not copied.
     */
    public HistoryAdapter(List<String> actual, List<String> titles) {
        urls = actual;
        this.titles = titles;
    }

    @Override
    public void onBindViewHolder(HistoryItemHolder historyItemHolder, int position) {
        historyItemHolder.setUrlTitle(titles.get(position));
        historyItemHolder.setUrl(urls.get(position));
        historyItemHolder.setListener(listener);
    }

    @Override
    public HistoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.history_item, parent, false);
        return new HistoryItemHolder(view);
    }

    /**
     * Replaces both lists and redraws every row, since no finer change notifications are sent.
     */
    public void updateData(List<String> urls, List<String> titles) {
        this.urls = urls;
        this.titles = titles;
        notifyDataSetChanged();
    }

    public void setListener(HistoryItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    public interface HistoryItemListener {
        void openItem(String url, String title);
        void removeItem(String url, String title);
    }
}
