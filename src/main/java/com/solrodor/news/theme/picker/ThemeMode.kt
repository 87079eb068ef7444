/*
 * Lists the theme choices, each with an integer used as its preference value and dialog index.
 */
package com.solrodor.news.theme.picker

sealed class ThemeMode(val value: Int) {
    object Light : ThemeMode(0)
    object Dark : ThemeMode(1)
    object System : ThemeMode(2)
}
