/*
 * Assigns the holder's two text views and its remove button from the item view by id, and nulls
 * them again on unbind, which throws if called a second time.
 */
package com.solrodor.news.ui.dev_options;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltevio.corkbeo.R;

public class HistoryItemHolder_ViewBinding implements Unbinder {
    private HistoryItemHolder target;

    public HistoryItemHolder_ViewBinding(HistoryItemHolder target, View source) {
        this.target = target;

        // Each view is required; a missing id or a wrong view type makes construction fail.
        target.urlTitleTextView = Utils.findRequiredViewAsType(source, R.id.history_item_url_ttle_TextView, "field 'urlTitleTextView'", TextView.class);
        target.urlTextView = Utils.findRequiredViewAsType(source, R.id.history_item_url_TextView, "field 'urlTextView'", TextView.class);
        target.removeButton = Utils.findRequiredViewAsType(source, R.id.history_item_remove_Button, "field 'removeButton'", ImageButton.class);
    }

    @Override
    public void unbind() {
        HistoryItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any second unbind call fail at the null check.
        this.target = null;

        target.urlTitleTextView = null;
        target.urlTextView = null;
        target.removeButton = null;
    }
}
