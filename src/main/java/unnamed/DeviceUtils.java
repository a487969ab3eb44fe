/*
 * Reports store items as unlocked exactly when PremiumChecker says the user is premium.
 */
package unnamed;

import android.content.Context;

/**
 * Device-wide unlock state.
 */
public final class DeviceUtils {

    /**
     * @return true when every store item is free to this user (premium bought)
     */
    public static boolean isUnlocked(Context context) {
        return PremiumChecker.isPremium(context);
    }
}
