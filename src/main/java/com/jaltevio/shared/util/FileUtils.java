package com.jaltevio.shared.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * Replaces the file's contents with the given bytes.
     */
    public static void writeBytes(File file, byte[] contents) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(contents);
        }
    }
}
