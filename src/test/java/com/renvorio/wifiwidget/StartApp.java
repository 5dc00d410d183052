/*
 * Finds the launcher entry through the package manager instead of naming a class, so it follows
 * what the manifest declares. It then builds that activity with the resolved intent, draws its
 * window's decor view into an ARGB_8888 bitmap of the same size, and saves the bitmap as PNG.
 */
package com.renvorio.wifiwidget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * Starts the app in its host (see README): resolves the MAIN/LAUNCHER activity as a launcher
 * does, starts it and writes what the screen shows to target/main-screen.png. Run by name only.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // get(0) throws if no launcher activity is declared; with several, the first one the
        // package manager returns is used.
        ActivityInfo info = context.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo;
        // The intent handed to the activity carries the resolved component, as a launcher's intent
        // would.
        launcher.setClassName(info.packageName, info.name);
        Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launcher)
                .setup().get();
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the decor view must already be laid
        // out by setup.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or opening the stream fails.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + info.name + "; the screen is in target/main-screen.png");
    }
}
