package com.renvorio.wifiwidget.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes the icon files the constructor makes, and tints bitmaps.
 */
public class BitmapHelper {

    /**
     * Returns null when the file is missing or can't be decoded.
     */
    public static Bitmap loadFromFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static void saveToFile(Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Paints the drawable's visible pixels in color, keeping their transparency.
     */
    public static void tintBitmap(BitmapDrawable bitmapDrawable, int color) {
        bitmapDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
