/*
 * Asks ServiceManager whether the product named premium was purchased.
 */
package unnamed;

import android.content.Context;

/**
 * Whether the premium upgrade was bought.
 */
public final class PremiumChecker {

    public static boolean isPremium(Context context) {
        return ServiceManager.isPurchased(context, "premium");
    }
}
