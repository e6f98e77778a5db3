/*
 * Encodes a bitmap as PNG bytes through one static stream that is reset and reused on every call.
 */
package icg.telecomanda.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class UtilsImage {

    private static ByteArrayOutputStream bos = new ByteArrayOutputStream();

    public static byte [] BitmapToBytes(Bitmap input){
        bos.reset();
        input.compress(Bitmap.CompressFormat.PNG,100, bos);
        return bos.toByteArray();
    }
}
