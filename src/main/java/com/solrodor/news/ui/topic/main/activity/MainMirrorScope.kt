/*
 * Wraps an optional RecyclerView view pool in a data class that compares by value.
 */
package com.solrodor.news.ui.topic.main.activity

import androidx.recyclerview.widget.RecyclerView

data class MainMirrorScope(val recycledViewPool: RecyclerView.RecycledViewPool?)
