/*
 * Absolute path of an app folder inside the shared public Pictures directory, computed once when
 * the class loads.
 */
package unnamed;

import android.os.Environment;

/**
 * Where saved message pictures go.
 */
public final class StorageUtils {
    public static String imageDirectory = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Melsarix";
}
