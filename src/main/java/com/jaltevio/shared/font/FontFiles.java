/*
 * Keeps downloaded font files in a "fonts" folder under the app's internal files directory and
 * reports whether a named font is there; TypefaceCache reads from the same folder.
 */
package com.jaltevio.shared.font;

import android.content.Context;

import com.jaltevio.shared.util.FileUtils;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

public class FontFiles {
    public static File getFontDir(Context context) {
        return new File(context.getFilesDir(), "fonts");
    }

    public static boolean fontExists(Context context, String fontName) {
        return new File(getFontDir(context), fontName).exists();
    }

    public static void saveIconsFont(Context context, byte[] contents) {
        File fontDir = getFontDir(context);
        if (!fontDir.exists()) {
            fontDir.mkdir();
        }
        File fontFile = new File(fontDir, "icons_dynamic.ttf");
        try {
            FileUtils.writeBytes(fontFile, contents);
        } catch (IOException e) {
            // Failures are only logged, so callers get no signal that the font was not saved.
            Timber.e(e, "Error saving icons font file");
        }
    }
}
