/*
 * One shared, reference-counted partial wake lock is acquired for each request and released once
 * doWakefulWork returns or throws.
 */
package com.commonsware.cwac.wakeful;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Stand-in for cwac-wakeful's WakefulIntentService (not served): sendWakefulWork holds a partial
 * wake lock from the request until doWakefulWork has handled it on the service's worker thread.
 */
public abstract class WakefulIntentService extends IntentService {

    private static PowerManager.WakeLock lock;

    public WakefulIntentService(String name) {
        super(name);
    }

    private static synchronized PowerManager.WakeLock getLock(Context context) {
        if (lock == null) {
            PowerManager power = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            lock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WakefulIntentService.class.getName());
            lock.setReferenceCounted(true);
        }
        return lock;
    }

    public static void sendWakefulWork(Context context, Intent intent) {
        getLock(context).acquire();
        context.startService(intent);
    }

    protected abstract void doWakefulWork(Intent intent);

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            doWakefulWork(intent);
        } finally {
            PowerManager.WakeLock wakeLock = getLock(this);
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
}
