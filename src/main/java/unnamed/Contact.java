/*
 * Plain holder that ContactLookup fills in.
 */
package unnamed;

import android.graphics.Bitmap;

/** A message recipient: its number, and the contact's id, name and photo when it is one. */
public class Contact {
    /**
     * Stays 0 when the number matches no contact; name and photo then stay null.
     */
    public int id;
    public String name;
    public String number;
    public Bitmap photo;

    public Contact(String number) {
        this.number = number;
    }
}
