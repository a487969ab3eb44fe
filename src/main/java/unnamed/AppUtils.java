package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.InputStream;

/**
 * App-wide helpers.
 */
public class AppUtils {

    /** Preference that holds the shape number chosen for contact photos. */
    static final String SHAPE_KEY = "shape";

    /**
     * @return the saved shape number, or defaultShape when none is saved
     */
    public static int getShape(Context context, int defaultShape) {
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SHAPE_KEY, String.valueOf(defaultShape)));
    }

    /**
     * Reads an SVG document and draws it stretched to width by height.
     */
    public static SvgShape parseSvg(InputStream inputStream, int width, int height) {
        try {
            SVG svg = SVG.getFromInputStream(inputStream);
            svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
            return new SvgShape(svg.renderToPicture(width, height));
        } catch (SVGParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
