/*
 * Extends DataSetObserver and holds a TabLayout for its onChanged callback, which has an empty
 * body.
 */
package com.solrodor.news.ui.topic.main.activity

import android.database.DataSetObserver

import com.google.android.material.tabs.TabLayout

class TabLayoutObserver(private val tabsView: TabLayout) : DataSetObserver() {

    override fun onChanged() {
    }
}
