/*
 * Shows a list of the Wi-Fi and Bluetooth home-screen widgets this app has placed, and opens the
 * matching configuration screen when a row is tapped. onResume calls setWidgetsList each time the
 * screen returns. That method asks AppWidgetManager for the ids of each provider, loads a
 * WifiConfig or BluetoothConfig for each id from the shared "widget_pref" preferences, and hands
 * the resulting Item rows to an adapter. The update button wipes those preferences and rebuilds
 * the list.
 */
package com.renvorio.wifiwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvorio.wifiwidget.billing.IabHelper;
import com.renvorio.wifiwidget.view.NotClickableImageView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {


    /**
     * Hint view hidden by setWidgetsList once at least one widget row exists.
     */
    private View addWidgetInfo;
    private IabHelper mHelper;
    /**
     * Receives a new adapter on every setWidgetsList call, so the rows always reflect the latest
     * preference and widget-id state.
     */
    private ListView widgetsList;

    /**
     * Initialize views and buttons of the widget list screen
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widgets);


        getResources().getString(R.string.base65key);

        widgetsList = (ListView) findViewById(R.id.listViewWidgets);
        addWidgetInfo = findViewById(R.id.add_widget_text);

        View update = findViewById(R.id.update);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every key in "widget_pref". That is the same file the widget providers
                // and config constructors read, so all per-widget settings fall back to their
                // defaults.
                SharedPreferences sp = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
                // commit() writes synchronously, so the setWidgetsList call that follows already
                // reads the emptied preferences.
                sp.edit().clear().commit();
                setWidgetsList();
            }
        });

        View shop = findViewById(R.id.shop_button);
        shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

    }

    /**
     * Fulfill widget list with current data
     */
    public void setWidgetsList() {
        // Wi-Fi rows are added before Bluetooth rows, so the list is grouped by type, each group
        // in the order getAppWidgetIds returns.
        List<Item> items = new ArrayList<>();
        final SharedPreferences sp = getSharedPreferences(
                "widget_pref", Context.MODE_PRIVATE);

        /**
         * Adding wifi widgets
         */
        ComponentName thisAppWidget = new ComponentName(
                getPackageName(), MyWidget.class.getName());
        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(this);
        // Only ids bound to the MyWidget provider are returned; an empty array skips the loop and
        // adds no Wi-Fi rows.
        int[] ids = appWidgetManager.getAppWidgetIds(thisAppWidget);

        /* Add each wifi widget to item list*/
        for (int i : ids) {
            WifiConfig wifiConfig = new WifiConfig(sp, i);
            Item item = new Item();
            // The row icon starts as the configured "on" drawable; getView replaces it with a
            // rendered bitmap for constructed widgets.
            item.icon = wifiConfig.getWifiOnId();
            item.type = WidgetType.WIFI;
            item.wifiConfig = wifiConfig;
            item.widgetId = i;
            items.add(item);
        }

        /**
         * Adding bluetooth widgets
         */
        thisAppWidget = new ComponentName(
                getPackageName(), MyWidgetBluetooth.class.getName());
        ids = appWidgetManager.getAppWidgetIds(thisAppWidget);

        /* Add each bluetooth widget to item list*/
        for (int i : ids) {
            BluetoothConfig bluetoothConfig = new BluetoothConfig(sp, i);
            Item item = new Item();
            item.icon = bluetoothConfig.getBluetoothOnId();
            item.type = WidgetType.BLUETOOTH;
            item.bluetoothConfig = bluetoothConfig;
            item.widgetId = i;
            items.add(item);
        }
        /* Do not show helping message if there is at least one widget*/
        if (!items.isEmpty())
            addWidgetInfo.setVisibility(View.GONE);

        // getView inflates a fresh row on every call and ignores convertView, so no row view is
        // reused. A bitmap posted late by the background task therefore always lands on the row it
        // was started for.
        ArrayAdapter<Item> arrayAdapter = new ArrayAdapter<Item>(this,
                R.layout.widget_item_layout, items) {
            /**
             * Customize list item view
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                final Item item = getItem(position);
                View view = View.inflate(getContext(), R.layout.widget_item_layout, null);
                final NotClickableImageView icon = (NotClickableImageView) view.findViewById(R.id.widget_item_icon);
                TextView text = (TextView) view.findViewById(R.id.widget_item_text);

                switch (item.type) {

                    case WIFI:
                        // A constructed widget has its image stored under "construct" plus the
                        // widget id. It is rendered in an AsyncTask off the UI thread, and the
                        // finished bitmap is posted back to the icon view, since views may only be
                        // changed on the UI thread.
                        if (item.wifiConfig.isConstructed()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new AsyncTask<Void, Void, Void>() {
                                        @Override
                                        protected Void doInBackground(Void... params) {

                                            // 64 dp becomes pixels, e.g. 128 px at density 2.0.
                                            // draw then adds the stroke on each side: with a
                                            // stroke of 0.1 that is (int)12.8 = 12 px per side,
                                            // giving a 152 px bitmap.
                                            int height = (int) MyWidgetConstructor.dpToPixels(getContext(), 64);
                                            WifiImage wifiImage = WifiImage.get("construct" + item.widgetId, sp);
                                            wifiImage.setHeight(height);
                                            // Always rendered in the enabled state, whatever the
                                            // current Wi-Fi state, so the list preview shows the
                                            // "on" look.
                                            Drawable drawable = wifiImage.createDrawable(getContext(), WifiManager.WIFI_STATE_ENABLED);
                                            final Bitmap bmp = MyWidgetConstructor.draw(drawable, height, wifiImage.getStrokeSize());
                                            icon.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    icon.setImageBitmap(bmp);
                                                }
                                            });

                                            return null;
                                        }
                                    }.execute();

                                }
                            });

                        } else {
                            icon.setImageResource(item.icon);
                        }
                        text.setText("Wi-Fi");
                        break;
                    case BLUETOOTH:
                        icon.setImageResource(item.icon);
                        text.setText("Bluetooth");
                        break;
                }

                // Tapping a row passes the widget id and the row's config object under
                // "key_config". The config class and the target activity are chosen by item.type.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int widgetID = item.widgetId;

                        switch (item.type) {
                            case WIFI:
                                Intent i = new Intent(MainActivity.this, ConfigActivity.class);
                                i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
                                i.putExtra("key_config", item.wifiConfig);
                                startActivity(i);
                                break;
                            case BLUETOOTH:
                                i = new Intent(MainActivity.this, ConfigActivityBluetooth.class);
                                i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
                                i.putExtra("key_config", item.bluetoothConfig);
                                startActivity(i);
                                break;
                        }
                    }
                });

                return view;
            }
        };

        widgetsList.setAdapter(arrayAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt here rather than only in onCreate, so widgets added or settings
        // changed while the activity was hidden appear on return. onResume also follows onCreate,
        // so the first list is built here too.
        setWidgetsList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Possible widget types
     */
    enum WidgetType {
        WIFI, BLUETOOTH
    }

    /**
     * Widget representing list item
     */
    class Item {
        WidgetType type;
        WifiConfig wifiConfig;
        BluetoothConfig bluetoothConfig;
        /**
         * Drawable resource id shown in the row for non-constructed widgets.
         */
        int icon;
        int widgetId;
    }

    class BmpLoader extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }
}
