package com.ipaulpro.afilechooser.utils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for aFileChooser's FileUtils (not supplied): the get-content intent and file Uri to
 * File helpers the app calls.
 */
public class FileUtils {
    private FileUtils() {
    }

    /** An intent to pick any openable file. */
    public static Intent createGetContentIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /** The local file of a file Uri (or a bare path); null for any other Uri. */
    public static File getFile(Uri uri) {
        // Content and other non-file Uris give null here; only file Uris and paths without a
        // scheme map to a File.
        if (uri == null || uri.getPath() == null
                || (uri.getScheme() != null && !"file".equals(uri.getScheme()))) {
            return null;
        }
        return new File(uri.getPath());
    }

    /** The folder itself, or the folder that holds the file. */
    public static File getPathWithoutFilename(File file) {
        if (file == null || file.isDirectory()) {
            return file;
        }
        return file.getAbsoluteFile().getParentFile();
    }
}
