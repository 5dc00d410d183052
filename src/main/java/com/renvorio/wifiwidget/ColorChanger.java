/*
 * Recolors a bitmap by painting every pixel of a mutable ARGB_8888 copy with the given color's
 * red, green and blue. The alpha of each pixel combines the original pixel's alpha with the
 * color's alpha and trans, so the shape survives as a tinted silhouette.
 */
package com.renvorio.wifiwidget;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ColorChanger {

    public static Bitmap changeImageColor(Bitmap bitmapDrawable, int color, float trans){
        Bitmap bmp = bitmapDrawable.copy(Bitmap.Config.ARGB_8888, true);
        for(int i=0; i<bmp.getWidth(); i++) {
            for(int j=0; j<bmp.getHeight(); j++) {
                int bmp_part_alpha = Color.alpha(bmp.getPixel(i, j));
                bmp.setPixel(i, j, Color.argb(
                        processAlpha(Color.alpha(color), bmp_part_alpha, trans),
                        Color.red(color),
                        Color.green(color),
                        Color.blue(color)
                ));
            }
        }
        return bmp;
    }

    private static int processAlpha(int new_color_alpha, int bmp_color_alpha, float trans){
        // Multiplies the three factors as fractions of 1, then truncates; color alpha 255, pixel
        // alpha 128 and trans 0.5 give 1 × 0.502 × 0.5 × 255 = 64.
        return (int)(convertAlpha(new_color_alpha) * convertAlpha(bmp_color_alpha) * trans * 255F);
    }

    private static float convertAlpha(int alpha){
        return ((float)alpha) / 255F;
    }
}
