/*
 * Pairs a phone contact with the Facebook profile it was matched to; isSynced is true exactly when
 * a profile is set.
 */
package unnamed;

import android.graphics.Bitmap;

/** A phone contact on the Facebook sync page, with the Facebook profile it was matched to, if any. */
public class FacebookContact {
    public String id;
    public String name;
    public Bitmap photo;
    public FacebookProfile profile;

    public boolean isSynced() {
        return profile != null;
    }
}
