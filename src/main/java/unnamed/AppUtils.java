package unnamed;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.InputStream;

public final class AppUtils {
    /**
     * Renders the SVG into a width by height picture.
     */
    public static SvgShape parseSvg(InputStream inputStream, int width, int height) {
        SvgShape shape = new SvgShape();
        try {
            shape.picture = SVG.getFromInputStream(inputStream).renderToPicture(width, height);
        } catch (SVGParseException e) {
            throw new IllegalArgumentException(e);
        }
        return shape;
    }
}
