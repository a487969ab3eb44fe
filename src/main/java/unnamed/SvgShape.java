/*
 * Wraps an already recorded Picture, which callers draw through the public field.
 */
package unnamed;

import android.graphics.Picture;

/**
 * An SVG document drawn into a picture at a given size.
 */
public class SvgShape {

    public final Picture picture;

    public SvgShape(Picture picture) {
        this.picture = picture;
    }
}
