/*
 * Answers whether a pack is bought by asking ServiceManager about that key.
 */
package unnamed;

import android.content.Context;

/**
 * Purchase state of store packs.
 */
public final class StoreHelper {

    public static boolean isPackPurchased(Context context, String packKey) {
        return ServiceManager.isPurchased(context, packKey);
    }
}
