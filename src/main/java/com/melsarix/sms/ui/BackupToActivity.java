/*
 * Receives a backup URI, asks the user to pick any file in the target folder, and copies the
 * backup from the cache directory into that folder under its own name.
 */
package com.melsarix.sms.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.ipaulpro.afilechooser.utils.FileUtils;

import java.io.File;

import unnamed.FileCopyTask;

/**
 * Copies a message backup to a chosen folder: a target of the backup's send intent, it asks for a
 * file in the folder (request code 2, as in the settings) and copies the backup there by its name.
 */
public class BackupToActivity extends Activity {
    private Uri backup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backup = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        // Without a stream there is nothing to copy.
        if (backup == null) {
            finish();
            return;
        }
        startActivityForResult(FileUtils.createGetContentIntent(), 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty result leaves folder null, and the screen just closes.
        File folder = resultCode == RESULT_OK && data != null
                ? FileUtils.getPathWithoutFilename(FileUtils.getFile(data.getData())) : null;
        if (folder != null) {
            // The URI's last segment is taken as a file name in the cache directory, where
            // BackupFileProvider serves backups from.
            File source = new File(getCacheDir(), backup.getLastPathSegment());
            // The copy's dialog is a system alert, so it outlives this screen
            new FileCopyTask(this, getApplicationContext(), source.getPath(),
                    new File(folder, source.getName()).getPath()).execute();
            // Picking any file in a Download folder copies the backup into Download under the
            // backup's own name, and the toast shows that folder's path.
            Toast.makeText(this, folder.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        }
        // Finishes in every case; the copy carries on after this screen is gone.
        finish();
    }
}
