/*
 * Holds one history row, shows its title and URL, and passes clicks to a HistoryItemListener. A
 * tap on the row opens the item and a tap on the remove button removes it. Both read the URL and
 * title back from the text views, so the listener gets whatever was last bound.
 */
package com.solrodor.news.ui.dev_options;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltevio.corkbeo.R;

public class HistoryItemHolder extends RecyclerView.ViewHolder {
    @BindView(com.jaltevio.corkbeo.R.id.history_item_url_ttle_TextView)
    TextView urlTitleTextView;
    @BindView(com.jaltevio.corkbeo.R.id.history_item_url_TextView)
    TextView urlTextView;
    @BindView(R.id.history_item_remove_Button)
    ImageButton removeButton;

    /**
     * Set by the adapter on every bind; while it is null, clicks are ignored.
     */
    HistoryAdapter.HistoryItemListener listener;

    public HistoryItemHolder(View view) {
        super(view);
        // Binding must come before the listeners are set, since it is what assigns removeButton.
        ButterKnife.bind(this, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.openItem(getUrl(), getUrlTitle());
                }
            }
        });
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.removeItem(getUrl(), getUrlTitle());
                }
            }
        });
    }

    /**
     * Returns the displayed text, not a separately stored value.
     */
    public String getUrl() {
        return urlTextView.getText().toString();
    }

    public String getUrlTitle() {
        return urlTitleTextView.getText().toString();
    }

    public void setListener(HistoryAdapter.HistoryItemListener listener) {
        this.listener = listener;
    }

    public void setUrl(String url) {
        urlTextView.setText(url);
    }

    public void setUrlTitle(String urlTitle) {
        urlTitleTextView.setText(urlTitle);
    }
}
