/*
 * Hands out placeholder contact-photo drawable IDs. When the random-photo preference is on, and it
 * is on by default, calls step round-robin through the eight drawables using one static index
 * shared by all callers. When it is off, every call returns the eighth drawable.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import com.melsarix.sms.R;

public final class ContactPhotoPicker
{
	private static int photoResIds[] = { R.drawable.ic_contact_photo_1,
		R.drawable.ic_contact_photo_2, R.drawable.ic_contact_photo_3,
		R.drawable.ic_contact_photo_4, R.drawable.ic_contact_photo_5,
		R.drawable.ic_contact_photo_6, R.drawable.ic_contact_photo_7,
		R.drawable.ic_contact_photo_8 }; 
    private static int photoIndex = 0;

    public static int nextPhotoRes(Context context) {
    	int result;
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_random_photo_key), true)) {
	        // The index advances before it is read, so the first call returns the second drawable,
	        // and from index 7 it wraps to 0.
	        photoIndex = (photoIndex + 1) % photoResIds.length;
	        result = photoResIds[photoIndex];
		}
		else {
			result = R.drawable.ic_contact_photo_8;
		}
        return result;
    }
}
