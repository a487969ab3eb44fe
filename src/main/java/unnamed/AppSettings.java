package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Telephony;

public final class AppSettings {

    /** Whether this app is the user's default SMS app (a choice that exists from KitKat on). */
    public static boolean isDefaultSmsApp(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context));
    }
}
