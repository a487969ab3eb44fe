/*
 * Extends SmsMessage with a picture: a bitmap when sending and a part uri when read back.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * A multimedia message: the text and address of an SmsMessage plus one picture, given as a
 * bitmap when sending and read back as the uri of its part.
 */
public class MmsMessage extends SmsMessage {
    public Bitmap image;
    public String mediaUri;
}
