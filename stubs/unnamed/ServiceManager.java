package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the billing library's service manager (not supplied). Nothing can be bought: every
 * item answers unpaid, and purchase() fails. Only a test may record a purchase, through
 * setPurchasedForTest; it is kept in the app's own preferences, so each test starts unpaid.
 */
public class ServiceManager {
    public static final String SERVICE_KEY = "billing-stand-in";
    private static final String PREFS = "billing_stand_in";

    public static ServiceBinder instance;
    public static boolean bound;

    private ServiceManager() {
    }

    /** The stand-in is always there to answer. */
    public static boolean isEnabled(Context context) {
        return true;
    }

    public static void initialize(Context context, String key) {
        if (instance == null) {
            instance = new ServiceBinder(context);
            instance.log("Initialized with " + key + "; no billing service to bind.");
        }
        instance.active = true;
        bound = true;
    }

    /** Whether the item was bought; false unless a test set it. */
    public static boolean isPurchased(Context context, String item) {
        return prefs(context).getBoolean(item, false);
    }

    /** The items bought, sorted; empty unless a test set some. */
    public static Set<String> getPurchases(Context context) {
        Set<String> items = new TreeSet<String>();
        for (java.util.Map.Entry<String, ?> e : prefs(context).getAll().entrySet()) {
            if (Boolean.TRUE.equals(e.getValue())) {
                items.add(e.getKey());
            }
        }
        return items;
    }

    /** Asks to buy an item: there is no payment here, so it stays unpaid and this answers false. */
    public static boolean purchase(Context context, String item) {
        return false;
    }

    /** For tests only: records (or clears) a purchase of the item. */
    public static void setPurchasedForTest(Context context, String item, boolean purchased) {
        prefs(context).edit().putBoolean(item, purchased).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
