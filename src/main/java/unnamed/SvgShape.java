package unnamed;

import android.graphics.Picture;

/**
 * An SVG shape rendered at a fixed size (AppUtils.parseSvg).
 */
public class SvgShape {
    public Picture picture;
}
