/*
 * Loads typefaces by file name, preferring a file in the fonts folder over an app asset of the
 * same name. Each typeface is kept in a table of soft references, so later calls reuse it until
 * the garbage collector clears it. reloadTypeface drops the entry first, so the next load reads
 * from disk or assets again.
 */
package com.jaltevio.shared.font;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class TypefaceCache {
    private static final Hashtable<String, SoftReference<Typeface>> cache = new Hashtable<>();

    public static Typeface loadTypeface(Context context, String fontName) {
        synchronized (cache) {
            SoftReference<Typeface> ref = cache.get(fontName);
            if (ref != null) {
                Typeface typeface = ref.get();
                // The soft reference may already be cleared, in which case the font is loaded
                // again and the entry is replaced.
                if (typeface != null) {
                    return typeface;
                }
            }
            Typeface typeface;
            if (FontFiles.fontExists(context, fontName)) {
                typeface = Typeface.createFromFile(new File(FontFiles.getFontDir(context), fontName));
            } else {
                typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            }
            cache.put(fontName, new SoftReference<>(typeface));
            return typeface;
        }
    }

    public static Typeface reloadTypeface(Context context, String fontName) {
        cache.remove(fontName);
        return loadTypeface(context, fontName);
    }
}
