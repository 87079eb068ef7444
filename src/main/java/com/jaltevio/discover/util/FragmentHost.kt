/*
 * Contract for an object that shows itself through a FragmentManager under a tag and reports
 * whether it is showing.
 */
package com.jaltevio.discover.util

import androidx.fragment.app.FragmentManager

interface FragmentHost {
    val isShowing: Boolean
    val tag: String
    fun showIn(fragmentManager: FragmentManager)
}
