/*
 * Gets the padding of a nine-patch bitmap by decoding four ints from its raw chunk; returns null
 * when the bitmap is null or its chunk is not a valid nine-patch chunk.
 */
package hz.dodo.graphic;

import android.graphics.Bitmap;
import android.graphics.NinePatch;

public class BmNine {


    // Reads the four padding values stored as ints at offsets 12..24 of the nine-patch chunk
    public int[] getPadding(Bitmap bm) {
        int[] result = null;
        if (bm != null) {
            byte[] chunk = bm.getNinePatchChunk();
            if (NinePatch.isNinePatchChunk(chunk)) {
                // The four values are returned in chunk order, from offsets 12, 16, 20 and 24.
                result = new int[] { bytesToInt(chunk,12), bytesToInt(chunk,16), bytesToInt(chunk,20), bytesToInt(chunk,24) };
            }
        }
        return result;
    }

    // Little-endian int
    private int bytesToInt(byte[] bytes, int offset) {
        int addr = bytes[ offset + 0 ] & 0x000000FF;
        // Each byte is masked after shifting so sign extension from negative bytes cannot spill
        // into other bytes; bytes 0x10,0x00,0x00,0x00 give 16.
        addr |= ((bytes[ offset + 1 ] << 8) & 0x0000FF00);
        addr |= ((bytes[ offset + 2 ] << 16) & 0x00FF0000);
        addr |= ((bytes[ offset + 3 ] << 24) & 0xFF000000);
        return addr;
    }

    // Big-endian int
    private int bytesToInt2(byte[] src, int offset) {
        // Masking before shifting keeps each byte unsigned; bytes 0x00,0x00,0x01,0x00 give 256.
        return (src[offset] & 0xFF) << 24
                | (src[offset + 1] & 0xFF) << 16
                | (src[offset + 2] & 0xFF) << 8
                | (src[offset + 3] & 0xFF);
    }

}
