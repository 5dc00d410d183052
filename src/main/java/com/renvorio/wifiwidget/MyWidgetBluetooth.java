/*
 * An app-widget provider that shows a Bluetooth toggle: each widget shows an icon for the
 * adapter's current state and switches Bluetooth when tapped. updateWidget builds the RemoteViews
 * for one id from the BluetoothConfig stored in "widget_pref", and both onUpdate and onReceive
 * call it. onReceive handles the tap broadcast by flipping the adapter. Then, for any broadcast it
 * gets, it redraws every widget of this provider before passing the intent to the base class. The
 * static sp is shared across instances and reassigned on each update.
 */
package com.renvorio.wifiwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

public class MyWidgetBluetooth extends AppWidgetProvider {

    final static String LOG_TAG = "myLogs";
    /**
     * Set in onEnabled and on every updateWidget call. updateWidgetsInfo reads it, so one of those
     * must have run in the process first.
     */
    static SharedPreferences sp;

    /**
     * Action placed on the tap intent; onReceive compares against it to tell a tap apart from
     * system widget broadcasts.
     */
    public static String ACTION_WIDGET_RECEIVER_BLUETOOTH = "BluetoothWidgetClicked";
    private Context context = null;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        this.context = context;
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
        // Each id is redrawn on its own; an empty array does nothing.
        for (int widgetID : appWidgetIds) {
            updateWidget(context, appWidgetManager,
                    widgetID);
        }
    }

    @Override
    public void onDeleted(Context context, int[] ids) {
        super.onDeleted(context, ids);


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


        // Preferences are reopened here so this static method works even when onEnabled has not
        // run in the current process.
        sp = ctx.getSharedPreferences("widget_pref", ctx.MODE_PRIVATE);
        RemoteViews widgetView = new RemoteViews(ctx.getPackageName(),
                R.layout.widget_bluetooth);

        /** Prepare intent which is triggered if the
         * widget buttons are clicked
         */
        Intent active = new Intent(ctx, MyWidgetBluetooth.class);
        // The action routes the tap back to this provider's onReceive. The widget id travels as an
        // extra, but onReceive only logs it and refreshes all widgets.
        active.setAction(ACTION_WIDGET_RECEIVER_BLUETOOTH);
        active.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
        BluetoothConfig bluetoothConfig = new BluetoothConfig(sp, widgetID);
        Log.d(LOG_TAG, "bluetooth update " + widgetID);
        // The per-widget text size from BluetoothConfig is applied in scaled pixels.
        widgetView.setTextViewTextSize(R.id.bluetooth_text, TypedValue.COMPLEX_UNIT_SP, bluetoothConfig.getTextSize());

        /** Init widget depending on bluetooth current state
         * and configuration
         */
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on a device without Bluetooth. That case is treated as
        // STATE_OFF, so the widget shows the off icon instead of failing.
        switch (adapter == null ? BluetoothAdapter.STATE_OFF : adapter.getState()) {
            case BluetoothAdapter.STATE_ON:

                Log.d(LOG_TAG, "bluetooth update enable " + widgetID);
                widgetView.setImageViewResource(R.id.bluetooth_icon, bluetoothConfig.getBluetoothOnId());

                break;
            // Both transitional states use the "pass" icon, which shows while the adapter is
            // switching.
            case BluetoothAdapter.STATE_TURNING_ON:

                Log.d(LOG_TAG, "bluetooth update enabling " + widgetID);
                widgetView.setImageViewResource(R.id.bluetooth_icon, bluetoothConfig.getBluetoothPassId());

                break;
            case BluetoothAdapter.STATE_OFF:

                Log.d(LOG_TAG, "bluetooth update disable " + widgetID);
                widgetView.setImageViewResource(R.id.bluetooth_icon, bluetoothConfig.getBluetoothOffId());

                break;
            case BluetoothAdapter.STATE_TURNING_OFF:

                Log.d(LOG_TAG, "bluetooth update disabling " + widgetID);
                widgetView.setImageViewResource(R.id.bluetooth_icon, bluetoothConfig.getBluetoothPassId());

                break;
        }


        /**
         * Register intent which will be triggered if the
         * widget button is clicked
         */
        PendingIntent actionPendingIntent = PendingIntent.getBroadcast(
                ctx, 0, active, 0);
        // Attach an on-click listener to the icon
        widgetView.setOnClickPendingIntent(R.id.bluetooth_icon, actionPendingIntent);
        widgetView.setTextViewText(R.id.bluetooth_text, "Bluetooth");


        // This replaces the widget's whole view with this RemoteViews, so text, icon and click
        // intent must all be set before the call.
        appWidgetManager.updateAppWidget(widgetID, widgetView);
    }

    /**
     * Adds the given widget id to the space separated list of
     * widget ids stored in shared prefs
     *
     * @param id Updated widget id
     */
    private static void updateWidgetsInfo(int id) {
        List<Integer> widgets = new ArrayList<>();

        /* Get stored widget id array*/
        String idsString = sp.getString("WIDS_BLUETOOTH", "");
        if (idsString == null) idsString = "";
        // Parses the stored space-separated ids. For example, "3 7 " splits into "3" and "7", and
        // an empty string gives one empty token that the isEmpty check skips. Duplicates are
        // dropped, and a non-numeric token makes Integer.valueOf throw NumberFormatException.
        String[] ids = idsString.split(" ");

        /* Fill list with widgets ids*/
        for (String str_id : ids) {
            if (!str_id.isEmpty() && !widgets.contains(Integer.valueOf(str_id)))
                widgets.add(Integer.valueOf(str_id));
        }
        idsString = "";
        // contains autoboxes id and compares by value. A new id 5 turns [3, 7] into "3 7 5 ",
        // which is saved with apply(); an id already present writes nothing.
        if (!widgets.contains(id)) {
            /* Put current widget id to the list of ids */
            widgets.add(id);
            for(int widget : widgets) {
                idsString += "" + widget + " ";
            }
            sp.edit().putString("WIDS_BLUETOOTH", idsString).apply();
        }
    }

    /**
     * Called on every widget intent
     */
    @Override
    public void onReceive(@NonNull Context context, @NonNull
    Intent intent) {
        String action = intent.getAction();
        Log.e(LOG_TAG, action);
        // Falls back to INVALID_APPWIDGET_ID when the extras lack an id; the value is only logged.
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
        if (ACTION_WIDGET_RECEIVER_BLUETOOTH.equals(action)) {
            // The tap flips the adapter based on isEnabled. enable() and disable() start the
            // switch and return, so the redraw below usually catches a transitional state.
            Log.d(LOG_TAG, "onRecieve");

            /* Perform needed action*/
            if (BluetoothAdapter.getDefaultAdapter().isEnabled())
                BluetoothAdapter.getDefaultAdapter().disable();
            else {
                BluetoothAdapter.getDefaultAdapter().enable();
            }
            Log.d(LOG_TAG, "onReceive state changed id = " + mAppWidgetId);
        }

        /* Refresh all bluetooth widgets */
        ComponentName thisAppWidget = new ComponentName(
                context.getPackageName(), getClass().getName());
        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(context);
        // Redraws every widget of this provider, not only the tapped one, since they all show the
        // same adapter state.
        int[] ids = appWidgetManager.getAppWidgetIds(thisAppWidget);
        for (int widgetID : ids) {
            updateWidget(context, appWidgetManager, widgetID);
        }
        // The base class then dispatches standard widget actions to onUpdate, onDeleted and the
        // others, so an update broadcast also reaches onUpdate after the loop above.
        super.onReceive(context, intent);
    }
}
