/*
 * Runs a restore task in place of the backup task and inherits the wake lock and stop hooks.
 */
package com.melsarix.sms.service;

import android.content.Intent;

import unnamed.SmsRestoreTask;

/**
 * Restores the backup file named by the "restoreFile" extra with an SmsRestoreTask, holding a
 * partial wake lock while it inserts (as SmsBackupService does), and stops when the task is done.
 */
public class SmsRestoreService extends SmsBackupService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The file name is passed on as given; a missing extra hands the task null.
        new SmsRestoreTask(this, intent.getStringExtra("restoreFile")).execute();
        return START_NOT_STICKY;
    }
}
