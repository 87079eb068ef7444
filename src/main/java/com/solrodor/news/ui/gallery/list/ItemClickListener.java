/*
 * Callback receiving the clicked view and its adapter position.
 */
package com.solrodor.news.ui.gallery.list;

import android.view.View;

public interface ItemClickListener {
	void onItemClick(View v, int pos);
}
