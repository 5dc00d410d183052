/*
 * Drives a Wi-Fi home-screen widget: tapping the icon sends ACTION_WIDGET_RECEIVER back to this
 * provider, onReceive flips Wi-Fi on or off, and each broadcast it receives then redraws all of
 * the provider's widgets through updateWidget. updateWidget maps the current Wi-Fi state to a
 * string key, loads the widget's WidgetConfig from the "widget_pref" preferences, picks the icon
 * image and label from it and pushes a fresh RemoteViews to AppWidgetManager. The static sp field
 * is reassigned at the start of every updateWidget call, so updates do not rely on onEnabled
 * having set it.
 */
package com.renvorio.wifiwidget.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.renvorio.wifiwidget.R;
import com.renvorio.wifiwidget.model.WidgetConfig;
import com.renvorio.wifiwidget.model.WidgetType;
import com.renvorio.wifiwidget.utils.WidgetHelper;

import java.util.Arrays;

public class MyWidget extends AppWidgetProvider {
    private static final String LOG_TAG = "myLogs";
    public static final String ACTION_WIDGET_RECEIVER = "ActionReceiverWidget";

    /**
     * Fixed to WIFI; passed to WidgetHelper to build the label, and it supplies the default text
     * resource when that yields null.
     */
    private static WidgetType widgetType = WidgetType.WIFI;

    private static SharedPreferences sp;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.d(LOG_TAG, "onEnabled");
        sp = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        try {
            // The try covers the whole loop, so an exception for one id skips every later id in
            // the array; only the stack trace is logged.
            for (int i : appWidgetIds) {
                updateWidget(context, appWidgetManager, i);
            }
        } catch (Exception e) {
            Log.e("TAG_Widget", Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Log.d(LOG_TAG, "onDisabled");
    }


    public static void updateWidget(Context ctx, AppWidgetManager appWidgetManager, int widgetID) {
        Log.d(LOG_TAG, "updating " + widgetID);
        sp = ctx.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        RemoteViews widgetView = new RemoteViews(ctx.getPackageName(), R.layout.widget);

        WifiManager Wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        Intent active = new Intent(ctx, MyWidget.class);
        active.setAction(ACTION_WIDGET_RECEIVER);
        // onReceive reads this id back only to log it; the tap toggles the device's Wi-Fi, not a
        // per-widget setting.
        active.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);

        WidgetConfig widgetConfig = new WidgetConfig(sp, widgetID);
        final int wifiState = Wifi.getWifiState();
        // Kept for any state the cases below do not match, such as WIFI_STATE_UNKNOWN, so the icon
        // lookup always gets a key.
        String newState = "WIFI_ENABLED";
        switch (wifiState) {
            // Both transitional states, disabling and enabling, share the WIFI_ENABLING icon key.
            case WifiManager.WIFI_STATE_DISABLING:
                newState = "WIFI_ENABLING";
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                newState = "WIFI_ENABLING";
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                newState = "WIFI_DISABLED";
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                newState = "WIFI_ENABLED";
                break;
        }
        // Falls back to the packaged wifi1 drawable when the widget has no icon configured or the
        // icon has no image for this state.
        if (widgetConfig.getIcon() == null || widgetConfig.getIcon().getImage(newState)==null) {
            widgetView.setImageViewResource(R.id.widget_icon, R.drawable.wifi1);
        } else {
            // An id of -1 means the image is not a packaged resource, so its bitmap is sent in the
            // RemoteViews; otherwise only the resource id is sent.
            if (-1==widgetConfig.getIcon().getImage(newState).getId(ctx)) {
                final Bitmap bitmap = widgetConfig.getIcon().getImage(newState).getImage(ctx);
                widgetView.setImageViewBitmap(R.id.widget_icon, bitmap);
            } else {
                widgetView.setImageViewResource(R.id.widget_icon, widgetConfig.getIcon().getImage(newState).getId(ctx));
            }
        }
        // Request code, action and target class are the same for every widget, and extras do not
        // count when PendingIntents are matched, so with flags 0 all widgets share the first
        // PendingIntent created, carrying that one's widget id extra.
        PendingIntent actionPendingIntent = PendingIntent.getBroadcast(ctx, 0, active, 0);
        widgetView.setOnClickPendingIntent(R.id.widget_icon, actionPendingIntent);
        if (widgetConfig.isShowText()) {
            String text = WidgetHelper.getWidgetText(widgetConfig, widgetType, ctx);
            if (text != null) {
                widgetView.setTextViewText(R.id.widget_text, text);
            } else {
                widgetView.setTextViewText(R.id.widget_text, ctx.getString(widgetType.getDefText()));
            }
            // Treats getTextSize() as a percentage of the range between the min and max sizes in
            // sp: 0 gives WIDGET_TEXT_MIN_SIZE, 100 gives WIDGET_TEXT_MAX_SIZE and 50 the
            // midpoint.
            widgetView.setTextViewTextSize(R.id.widget_text, TypedValue.COMPLEX_UNIT_SP, WidgetConfig.WIDGET_TEXT_MIN_SIZE
                    + (WidgetConfig.WIDGET_TEXT_MAX_SIZE - WidgetConfig.WIDGET_TEXT_MIN_SIZE) * widgetConfig.getTextSize() / 100.0F);
        } else {
            widgetView.setTextViewText(R.id.widget_text, "");
        }
        appWidgetManager.updateAppWidget(widgetID, widgetView);
        Log.d(LOG_TAG, "updated " + widgetID);

    }

    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        String action = intent.getAction();
        WifiManager Wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        Bundle extras = intent.getExtras();


        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        Log.d(LOG_TAG, action);
        if (ACTION_WIDGET_RECEIVER.equals(action)) {
            if (Wifi.isWifiEnabled()) {
                Wifi.setWifiEnabled(false);
            } else {
                Wifi.setWifiEnabled(true);
            }
        }
        // This action is only logged; the redraw below runs for every action received, this one
        // included.
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            Log.d(LOG_TAG, "onRecieve state changed id = " + mAppWidgetId);
        }

        ComponentName thisAppWidget = new ComponentName(
                context.getPackageName(), getClass().getName());
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        int[] ids = widgetManager.getAppWidgetIds(thisAppWidget);
        for (int widgetID : ids) {
            updateWidget(context, widgetManager, widgetID);
        }


        // Left until last, so the standard widget broadcasts still reach onUpdate, onEnabled and
        // onDisabled after the redraw above.
        super.onReceive(context, intent);
    }

}
