/*
 * Reads the object graph held by the MirrorApp application, and any other application class makes
 * the cast throw.
 */
package com.solrodor.news.di

import android.content.Context
import com.solrodor.library.ObjectGraph
import com.solrodor.news.MirrorApp

fun graphFor(context: Context) = resolveGraph(context)

private fun resolveGraph(context: Context): ObjectGraph =
    (context.applicationContext as MirrorApp).objectGraph
