package com.jaltevio.discover.util

import androidx.fragment.app.FragmentManager

/**
 * Contract for something shown through a FragmentManager and identified by a tag.
 */
interface FragmentHost {
    fun isShowing(): Boolean
    fun getTag(): String
    fun showIn(fragmentManager: FragmentManager)
}
