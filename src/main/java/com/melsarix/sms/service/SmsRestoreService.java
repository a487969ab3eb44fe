package com.melsarix.sms.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import unnamed.SmsRestoreTask;

/**
 * Restores the backup file named by the "restoreFile" extra with an SmsRestoreTask, holding a
 * partial wake lock while it inserts, and stops when the task is done.
 */
public class SmsRestoreService extends Service {
    private PowerManager.WakeLock wakeLock;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new SmsRestoreTask(this, intent.getStringExtra("restoreFile")).execute();
        return START_NOT_STICKY;
    }

    public void beginWork() {
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, SmsRestoreService.class.getName());
        wakeLock.acquire();
    }

    public void endWork() {
        wakeLock.release();
    }

    public void onTaskDone() {
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
