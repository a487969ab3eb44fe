/*
 * Reads and writes a shape number for each contact, stored next to the app-wide shape preference.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps the shape number chosen for each contact's photo.
 */
public class ContactShapeHelper {

    /**
     * @return the contact's shape, or the app's shape (circle by default) when it has none
     */
    public static int getContactShape(Context context, int contactId) {
        String shape = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(AppUtils.SHAPE_KEY + "_" + contactId, null);
        // The fallback passes 3 as the app default; a saved value that is not a number throws
        // NumberFormatException.
        return shape == null ? AppUtils.getShape(context, 3) : Integer.parseInt(shape);
    }

    public static void setContactShape(Context context, int contactId, String shape) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(AppUtils.SHAPE_KEY + "_" + contactId, shape).commit();
    }
}
