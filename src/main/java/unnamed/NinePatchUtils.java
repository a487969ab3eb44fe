/*
 * Reads the padding from a nine-patch chunk and scales it by screen density into a Rect.
 */
package unnamed;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads a compiled nine-patch chunk (Bitmap.getNinePatchChunk()).
 */
public final class NinePatchUtils {
    public static final class Chunk {
        public Rect padding;
    }

    /**
     * The chunk holds 4 count bytes, two offsets, then the left, right, top and bottom padding in
     * native byte order. The padding is scaled by density.
     */
    public static Chunk parseChunk(byte[] data, float density) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        Chunk chunk = new Chunk();
        // A left padding of 10 at density 1.5 gives 15. Rect takes left, top, right and bottom, so
        // top is passed second although it is read third.
        int left = buffer.getInt(12), right = buffer.getInt(16), top = buffer.getInt(20), bottom = buffer.getInt(24);
        chunk.padding = new Rect(Math.round(left * density), Math.round(top * density),
                Math.round(right * density), Math.round(bottom * density));
        return chunk;
    }
}
