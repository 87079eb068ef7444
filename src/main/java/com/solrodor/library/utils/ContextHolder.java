/*
 * Holds the Context given at construction in a private field.
 */
package com.solrodor.library.utils;

import android.content.Context;

public class ContextHolder {
    private Context context;

    public ContextHolder(final Context context){
        this.context = context;
    }
}
