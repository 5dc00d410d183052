/*
 * An app-widget provider for Wi-Fi widgets drawn from a custom image. updateWidget renders the
 * WifiImage stored for each widget id into a square bitmap for the current Wi-Fi state and
 * attaches a tap intent. dpToPixels and draw are static helpers that MainActivity also uses to
 * build its list previews. onReceive toggles Wi-Fi on the tap action, then redraws every widget
 * bound to this provider for any broadcast it gets. The static sp is reassigned on each update.
 */
package com.renvorio.wifiwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import java.util.Arrays;

public class MyWidgetConstructor extends AppWidgetProvider {

    final static String LOG_TAG = "myLogs";
    static SharedPreferences sp;

    public static String ACTION_WIDGET_RECEIVER = "ActionReceiverWidget";
    static int i = 0;
    Context c = null;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        this.c = context;
        Log.d(LOG_TAG, "onEnabled");
        sp = context.getSharedPreferences("widget_pref", context.MODE_PRIVATE);
    }

    /**
     * Updates every given widget
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.d(LOG_TAG, "onUpdate " + Arrays.toString(appWidgetIds));
        // Each id is redrawn on its own; an empty array does nothing.
        for (int widgetID: appWidgetIds) {
            updateWidget(context, appWidgetManager,
                    widgetID);
        }
    }

    @Override
    public void onDeleted(Context context, int[] ids) {
        super.onDeleted(context, ids);
        Log.d(LOG_TAG, "onDeleted " + Arrays.toString(ids));

    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Log.d(LOG_TAG, "onDisabled");
    }

    /**
     * Update widget implementation
     */
    public static void updateWidget(Context ctx, AppWidgetManager appWidgetManager,
                                    int widgetID) {
        RemoteViews widgetView = new RemoteViews(ctx.getPackageName(),
                R.layout.widget);
        sp = ctx.getSharedPreferences("widget_pref", ctx.MODE_PRIVATE);
        WifiManager Wifi = (WifiManager) ctx.getSystemService(ctx.WIFI_SERVICE);
        /** Prepare intent which is triggered if the
         * widget buttons are clicked
         */
        Intent active = new Intent(ctx, MyWidget.class);

        // The tap broadcast is addressed to MyWidget, carrying this class's action and the widget
        // id as an extra.
        active.setAction(ACTION_WIDGET_RECEIVER);
        active.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
        // Sizes come from the provider info's minimum resize dimensions, not the widget's current
        // size. getAppWidgetInfo must find a bound id here, or the field access has no object to
        // read.
        int width = (int) dpToPixels(ctx, appWidgetManager.getAppWidgetInfo(widgetID).minResizeWidth);
        int height = (int) dpToPixels(ctx, appWidgetManager.getAppWidgetInfo(widgetID).minResizeHeight);
        int size;
        // The square side is the smaller dimension. For example, 40 x 60 dp at density 2.0 gives
        // 80 and 120 px, so size is 80.
        size = width;
        if (height < size)
            size = height;
        // The key is the bare widget id as text, while MainActivity previews use "construct" plus
        // the id.
        WifiImage wifiImage = WifiImage.get(widgetID + "", sp);
        wifiImage.setHeight(size);
        // createDrawable receives the live WifiManager state constant, so the image can reflect
        // enabling, enabled, disabling or disabled.
        Drawable drawable = wifiImage.createDrawable(ctx, Wifi.getWifiState());
        Bitmap b = draw(drawable, size, wifiImage.getStrokeSize());

        PendingIntent actionPendingIntent = PendingIntent.getBroadcast(
                ctx, 0, active, 0);
        widgetView.setImageViewBitmap(R.id.imageView1, b);
        widgetView.setOnClickPendingIntent(R.id.imageView1, actionPendingIntent);

        appWidgetManager.updateAppWidget(widgetID, widgetView);
    }

    /**
     * Converts dp to pixels for given Context
     *
     * @param c  Context to get DisplayMetrics
     * @param dp dp which should be converted
     * @return dp seen in pixels
     */
    static float dpToPixels(Context c, float dp) {
        // COMPLEX_UNIT_DIP multiplies by the display density, e.g. 64 dp gives 64 px at 1.0 and
        // 192 px at 3.0.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, c.getResources().getDisplayMetrics());
        return px;
    }

    /**
     * Draws drawable to a bitmap of the given size plus the stroke on each side
     *
     * @param drawable which must be drawn
     * @param height   height of the inner bitmap
     * @param stroke   stroke width as part of the height
     * @return bitmap with the drawable
     */
    public static Bitmap draw(Drawable drawable, int height, float stroke) {
        Bitmap mutableBitmap = Bitmap.createBitmap(height, height,
                Bitmap.Config.ARGB_4444);

        mutableBitmap.prepareToDraw();
        // The stroke is a fraction of the height, truncated by the cast. For example, height 100
        // and stroke 0.05 give 5, so the canvas is 110 x 110. Any stroke below 1/height gives 0
        // and no margin.
        final int STROKE_WIDTH = (int) (height * stroke);
        Bitmap mutableBitmapGlow = Bitmap.createBitmap(
                mutableBitmap.getWidth() + STROKE_WIDTH * 2,
                mutableBitmap.getHeight() + STROKE_WIDTH * 2,
                Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(mutableBitmapGlow);
        // The drawable is stretched over the full enlarged canvas, margins included.
        drawable.setBounds(0, 0, c.getWidth(), c.getHeight());
        drawable.draw(c);

        c.drawBitmap(mutableBitmap, STROKE_WIDTH,
                STROKE_WIDTH, null);
        // Frees the inner bitmap's pixels; only the outer bitmap is returned, and the caller owns
        // it.
        mutableBitmap.recycle();
        return mutableBitmapGlow;
    }

    /**
     * Called on every widget intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.e(LOG_TAG, action.toString());
        WifiManager Wifi = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
        int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        Log.d(LOG_TAG, "onRecieve2 " + action);
        Log.d(LOG_TAG, action);

        /** if widget button was clicked*/
        if (ACTION_WIDGET_RECEIVER.equals(action)) {
            Log.d(LOG_TAG, "onRecieve");

            /* Perform needed action*/
            if (Wifi.isWifiEnabled()) {
                // setWifiEnabled only requests the change, so the redraw below uses whatever
                // getWifiState reports at that moment, often a transitional state.
                Wifi.setWifiEnabled(false);

            } else {
                Wifi.setWifiEnabled(true);

            }
        }

        // State-change broadcasts are only logged here; the refresh below runs for them as for any
        // other action.
        if ("android.net.wifi.WIFI_STATE_CHANGED".equals(action)) {
            Log.d(LOG_TAG, "onRecieve state changedm id = " + mAppWidgetId);
        }

        /* Refresh all widgets of this provider */
        ComponentName thisAppWidget = new ComponentName(
                context.getPackageName(), getClass().getName());
        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(context);

        // Every id bound to this provider is redrawn, not only the one in the extras.
        int[] ids = appWidgetManager.getAppWidgetIds(thisAppWidget);
        for (int widgetID: ids) {
            updateWidget(context, appWidgetManager, widgetID);
        }
        super.onReceive(context, intent);
    }
}
