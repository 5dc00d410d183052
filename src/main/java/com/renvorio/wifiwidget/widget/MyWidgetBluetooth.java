/*
 * Drives a Bluetooth home-screen widget in the same way as the Wi-Fi one: a tap sends
 * BluetoothWidgetClicked back to this provider, onReceive switches the default adapter on or off,
 * and then each of the provider's widgets is redrawn through updateWidget. The shown state is
 * connected when an A2DP or headset profile is connected; otherwise it is the adapter's own state,
 * or off when there is no adapter. That state becomes a key that selects the icon image from the
 * widget's WidgetConfig, and sp is reloaded at each update.
 */
package com.renvorio.wifiwidget.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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

public class MyWidgetBluetooth extends AppWidgetProvider {
    private static final String LOG_TAG = "myLogs";
    public static final String ACTION_WIDGET_RECEIVER = "BluetoothWidgetClicked";

    /**
     * Fixed to BLUETOOTH; selects the label built by WidgetHelper and the default text resource.
     */
    private static WidgetType widgetType = WidgetType.BLUETOOTH;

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
        sp = ctx.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        RemoteViews widgetView = new RemoteViews(ctx.getPackageName(), R.layout.widget);

        Intent active = new Intent(ctx, MyWidgetBluetooth.class);
        active.setAction(ACTION_WIDGET_RECEIVER);
        active.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);

        WidgetConfig widgetConfig = new WidgetConfig(sp, widgetID);
        // getDefaultAdapter returns null on a device without Bluetooth, and that case is then
        // treated as off.
        BluetoothAdapter Bluetooth = BluetoothAdapter.getDefaultAdapter();
        // STATE_CONNECTED is a profile connection state, which getState never returns.
        final int bluetoothState = Bluetooth == null ? BluetoothAdapter.STATE_OFF
                : Bluetooth.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED
                || Bluetooth.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
                ? BluetoothAdapter.STATE_CONNECTED : Bluetooth.getState();
        // Default for a state value that none of the cases match. For example, an adapter that is
        // on with a headset connected gives STATE_CONNECTED and the key BLUETOOTH_CONNECTED, while
        // one that is on with nothing connected gives STATE_ON and BLUETOOTH_ENABLED.
        String newState = "BLUETOOTH_ENABLED";
        switch (bluetoothState) {
            case BluetoothAdapter.STATE_CONNECTED:
                newState = "BLUETOOTH_CONNECTED";
                break;
            case BluetoothAdapter.STATE_ON:
                newState = "BLUETOOTH_ENABLED";
                break;
            // Transitional states take the key of the state being reached: turning on shows the
            // enabled image, and turning off shows the disabled one.
            case BluetoothAdapter.STATE_TURNING_ON:
                newState = "BLUETOOTH_ENABLED";
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                newState = "BLUETOOTH_DISABLED";
                break;
            case BluetoothAdapter.STATE_OFF:
                newState = "BLUETOOTH_DISABLED";
                break;
        }
        // Falls back to the same wifi1 drawable as the Wi-Fi widget when no icon is configured or
        // it has no image for this key.
        if (widgetConfig.getIcon() == null || widgetConfig.getIcon().getImage(newState)==null) {
            widgetView.setImageViewResource(R.id.widget_icon, R.drawable.wifi1);
        } else {
            // Unlike the Wi-Fi widget, no resource id is checked here; the image is always sent as
            // a bitmap.
            final Bitmap bitmap = widgetConfig.getIcon().getImage(newState).getImage(ctx);
            widgetView.setImageViewBitmap(R.id.widget_icon, bitmap);
        }
        // Request code, action and target match for every widget and extras are ignored in
        // PendingIntent matching, so all widgets share one PendingIntent.
        PendingIntent actionPendingIntent = PendingIntent.getBroadcast(ctx, 0, active, 0);
        widgetView.setOnClickPendingIntent(R.id.widget_icon, actionPendingIntent);
        if (widgetConfig.isShowText()) {
            String text = WidgetHelper.getWidgetText(widgetConfig, widgetType, ctx);
            if (text != null) {
                widgetView.setTextViewText(R.id.widget_text, text);
            } else {
                widgetView.setTextViewText(R.id.widget_text, ctx.getString(widgetType.getDefText()));
            }
            // Linear in the percentage from getTextSize(): 0 gives the minimum sp size, 100 the
            // maximum and 50 halfway between.
            widgetView.setTextViewTextSize(R.id.widget_text, TypedValue.COMPLEX_UNIT_SP, WidgetConfig.WIDGET_TEXT_MIN_SIZE
                    + (WidgetConfig.WIDGET_TEXT_MAX_SIZE - WidgetConfig.WIDGET_TEXT_MIN_SIZE) * widgetConfig.getTextSize() / 100.0F);
        } else {
            widgetView.setTextViewText(R.id.widget_text, "");
        }
        appWidgetManager.updateAppWidget(widgetID, widgetView);

    }

    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        // The try covers the whole method, so any exception also skips the redraw and
        // super.onReceive, and is only logged.
        try {
            String action = intent.getAction();
            Log.e(LOG_TAG, action);
            int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
            Bundle extras = intent.getExtras();


            if (extras != null) {
                mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            if (ACTION_WIDGET_RECEIVER.equals(action)) {
                // enable and disable return before the change completes, so the redraw right after
                // may still see a turning-on or turning-off state, which updateWidget maps to its
                // target image.
                if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    BluetoothAdapter.getDefaultAdapter().disable();
                } else {
                    BluetoothAdapter.getDefaultAdapter().enable();
                }
                Log.d(LOG_TAG, "onReceive state changed id = " + mAppWidgetId);
            }

            // Every broadcast, whether a tap or anything else, redraws all widgets of this
            // provider.
            ComponentName thisAppWidget = new ComponentName(
                    context.getPackageName(), getClass().getName());
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            int[] ids = widgetManager.getAppWidgetIds(thisAppWidget);
            for (int widgetID : ids) {
                updateWidget(context, widgetManager, widgetID);
            }


            // Called last so the standard widget broadcasts still reach onUpdate and the other
            // callbacks.
            super.onReceive(context, intent);
        } catch (Exception e) {
            Log.e("TAG_Widget", Arrays.toString(e.getStackTrace()));
        }
    }

}
