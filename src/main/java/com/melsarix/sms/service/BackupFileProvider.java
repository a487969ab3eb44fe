/*
 * Exposes files in the app's cache directory for read-only opening through a content URI; every
 * other provider operation does nothing.
 */
package com.melsarix.sms.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the backup files of the cache directory read-only by name
 * (content://com.melsarix.sms.provider/messages.ninja), so the app a backup is sent to can read it.
 */
public class BackupFileProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Keeps only the name after the last separator of the last path segment, so any directory
        // parts in it are dropped.
        File file = new File(getContext().getCacheDir(), new File(uri.getLastPathSegment()).getName());
        // A missing file makes open throw FileNotFoundException back to the caller.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Every file reports text/plain, whatever its name.
        return "text/plain";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // There is no table behind the provider: queries return null and writes change nothing.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
