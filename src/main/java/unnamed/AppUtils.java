/*
 * Static helpers: the saved contact-photo shape, SVG parsing into a shape, the SMS receive
 * permission check and event tracking.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.InputStream;

/**
 * App-wide helpers.
 */
public final class AppUtils {

    /** Preference that holds the shape number chosen for contact photos. */
    static final String SHAPE_KEY = "shape";

    /**
     * @return the saved shape number, or defaultShape when none is saved
     */
    public static int getShape(Context context, int defaultShape) {
        // The number is stored as a string and parsed. Example: with nothing saved and
        // defaultShape 3, "3" is read and 3 returned; a saved non-number throws
        // NumberFormatException.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SHAPE_KEY, String.valueOf(defaultShape)));
    }

    /**
     * Reads an SVG document and draws it stretched to width by height.
     */
    public static SvgShape parseSvg(InputStream inputStream, int width, int height) {
        try {
            SVG svg = SVG.getFromInputStream(inputStream);
            // STRETCH ignores the document's own aspect ratio, so the shape fills exactly width by
            // height, matching the view-sized masks.
            svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
            return new SvgShape(svg.renderToPicture(width, height));
        } catch (SVGParseException e) {
            // A parse error comes back unchecked, so callers need no SVGParseException handling.
            throw new IllegalArgumentException(e);
        }
    }

    /** Whether the app may see incoming SMS at all (it holds the receive permission). */
    public static boolean canInterceptSms(Context context) {
        // Checks the grant of the calling process as well as this app's own.
        return context.checkCallingOrSelfPermission(android.Manifest.permission.RECEIVE_SMS)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void trackEvent(Context context, String category, String action, String label, long value) {
        AnalyticsManager.getTracker().trackEvent(category, action, label, value);
    }
}
