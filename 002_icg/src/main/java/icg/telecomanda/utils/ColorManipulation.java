/*
 * Builds Android color filters that rotate hue or change saturation, and rescales a packed RGB
 * color into a narrower intensity range. The hue path clamps the angle, builds a rotation matrix
 * and multiplies it onto an identity ColorMatrix.
 */
package icg.telecomanda.utils;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public final class ColorManipulation {

    public static ColorFilter getAdjustHueFilter(float hue){
        ColorMatrix colorMatrix = new ColorMatrix();
        adjustHue(colorMatrix, hue);

        return new ColorMatrixColorFilter(colorMatrix);
    }

    private static void adjustHue(ColorMatrix cm, float value) {
        // The value is in degrees, clamped to -180..180 and then turned into radians; e.g. 90
        // gives pi/2 (cos 0, sin 1), and 400 is clamped to 180, giving pi. Zero leaves the
        // identity matrix untouched.
        value = cleanValue(value, 180f) / 180f * (float) Math.PI;
        if (value == 0) {
            return;
        }
        float cosVal = (float) Math.cos(value);
        float sinVal = (float) Math.sin(value);
        // Luminance weights for red, green and blue; every row of the matrix below is built from
        // them.
        float lumR = 0.213f;
        float lumG = 0.715f;
        float lumB = 0.072f;
        float[] mat = new float[]
                {
                        lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0,
                        lumR + cosVal * (-lumR) + sinVal * 0.143f, lumG + cosVal * (1 - lumG) + sinVal * 0.140f, lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0, 0,
                        lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * lumG, lumB + cosVal * (1 - lumB) + sinVal * lumB, 0, 0,
                        0, 0, 0, 1, 0,
                        0, 0, 0, 0, 1
                };

        cm.postConcat(new ColorMatrix(mat));
    }

    private static float cleanValue(float p_val, float p_limit)
    {
        return Math.min(p_limit, Math.max(-p_limit, p_val));
    }

    public static ColorFilter getAdjustSaturationFilter(float saturation){
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(saturation);

        return new ColorMatrixColorFilter(colorMatrix);
    }

    public static int protectIntensity(int color, int startIntensity, int endIntensity) {
        // Maps each 0..255 channel to startIntensity plus channel times (end - start) / 256, with
        // alpha forced opaque; e.g. start 50 and end 200 give a factor of about 0.586, so red 255
        // becomes 149 + 50 = 199.
        double opacityRescale = ((double)(endIntensity - startIntensity) / (double)256);

        double R = (color & 0xFF0000) >> 16;
        double G = (color & 0x00FF00) >> 8;
        double B = (color & 0x0000FF);

        return 0xFF000000 |
                ((int)(R * opacityRescale) + startIntensity) << 16 |
                ((int)(G * opacityRescale) + startIntensity) << 8 |
                (((int)(B * opacityRescale)) + startIntensity);
    }

    /**
     * Accepts colors written as long values; the cast keeps the low 32 bits, which hold the RGB
     * channels.
     */
    public static int protectIntensity(long color, int startIntensity, int endIntensity) {
        return protectIntensity((int) color, startIntensity, endIntensity);
    }
}
