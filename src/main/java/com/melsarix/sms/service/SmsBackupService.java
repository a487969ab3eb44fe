/*
 * Starts a backup task on each start command and gives it hooks: a partial wake lock around the
 * work, and a stop when it is done.
 */
package com.melsarix.sms.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import unnamed.SmsBackupTask;

/**
 * Runs one SmsBackupTask per start, holding a partial wake lock while it writes, and stops when
 * the task is done.
 */
public class SmsBackupService extends Service {
    /**
     * Set by beginWork and null until then, so endWork must follow a beginWork.
     */
    private PowerManager.WakeLock wakeLock;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new SmsBackupTask(this).execute();
        // Not restarted if the process is killed mid-task.
        return START_NOT_STICKY;
    }

    public void beginWork() {
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        // Partial: the CPU keeps running while the screen may turn off.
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
        // Start-only; binding returns no interface.
        return null;
    }
}
