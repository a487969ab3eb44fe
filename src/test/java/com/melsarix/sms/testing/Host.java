/*
 * Helpers shared by the Robolectric tests. They register the app's content providers under the
 * platform's authorities and shut them down, poll the main looper until a condition holds, and
 * install an SMS service binder so SmsManager can send.
 */
package com.melsarix.sms.testing;

import android.content.ContentProvider;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.melsarix.sms.host.ContactsProvider;
import com.melsarix.sms.host.TelephonyProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** The host's part for tests: the stand-in providers under their real authorities, and waiting. */
public final class Host {

    /**
     * Holds the providers from the last registerProviders call for cleanUp. Calling cleanUp before
     * any registration throws NullPointerException.
     */
    private static ContentProvider[] providers;

    public static void registerProviders() {
        // One telephony provider answers all four SMS and MMS authorities, listed with semicolons.
        providers = new ContentProvider[]{
                Robolectric.setupContentProvider(TelephonyProvider.class, "sms;mms;mms-sms;telephony"),
                Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts")};
    }

    /** Closes the providers' databases; call in @After. */
    public static void cleanUp() {
        for (ContentProvider provider : providers) {
            provider.shutdown();
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void until(Callable<Boolean> condition) throws Exception {
        // The condition is tested before any idling, so a condition that already holds returns at
        // once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Idling runs main-thread work, and the short sleep lets background threads such as
            // AsyncTask workers progress between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** The platform SMS service, which SmsManager asks for the subscription; Robolectric has none. */
    public static void enableSms() {
        // ISms.Default answers every call with a default value, which is enough for SmsManager to
        // get past its service lookup.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default());
        // a cached handle must be a remote binder; this one is local
        TelephonyManager.disableServiceHandleCaching();
    }
}
