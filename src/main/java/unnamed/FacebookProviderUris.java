/*
 * Holds the content URI of the app's own provider authority and the URI of its contacts path
 * beneath it.
 */
package unnamed;

import android.net.Uri;

public final class FacebookProviderUris {
    public static final Uri FACEBOOK_PROVIDER_URI = Uri.parse("content://com.melsarix.sms.facebook_provider");
    public static final Uri FACEBOOK_CONTACTS_URI = FACEBOOK_PROVIDER_URI.buildUpon().appendPath("facebook_contacts").build();
}
