/*
 * Lists every placed home-screen widget of the app's three widget providers and lets the user open
 * one to configure it. Each time the screen resumes, setWidgetsList asks AppWidgetManager for the
 * instance ids of each provider and reads each instance's saved config from the "widget_pref"
 * preferences. It then fills the grid with one card per instance. Each card loads its preview icon
 * on a background task and opens ConfigActivityConstructor when tapped. The toolbar buttons wipe
 * all saved widget configs, open the store page, or start an email report.
 */
package com.renvorio.wifiwidget.activity;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvorio.wifiwidget.R;
import com.renvorio.wifiwidget.billing.IabHelper;
import com.renvorio.wifiwidget.model.UniversalStateImage;
import com.renvorio.wifiwidget.model.WidgetConfig;
import com.renvorio.wifiwidget.model.WidgetType;
import com.renvorio.wifiwidget.widget.MyWidget;
import com.renvorio.wifiwidget.widget.MyWidgetBluetooth;
import com.renvorio.wifiwidget.widget.MyWidgetInternetData;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseCrashCatcherActivity{


    /**
     * Grid that setWidgetsList refills by giving it a new adapter on every call.
     */
    private GridView widgetsList;
    private IabHelper mHelper;
    private View buttonRate;
    private View buttonSendReport;
    /**
     * Hint view that setWidgetsList toggles by whether any widget instance was found.
     */
    private View addWidgetInfo;

    /**
     * The grid is not filled here: onResume always follows onCreate and calls setWidgetsList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.widgets);


        getResources().getString(R.string.base65key);

        widgetsList = (GridView)findViewById(R.id.listViewWidgets);


        addWidgetInfo = findViewById(R.id.add_widget_text);


        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        final View update = findViewById(R.id.update);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences pref = getSharedPreferences("widget_pref", MODE_PRIVATE);


                // Clearing the file drops the saved config of every widget instance at once.
                // commit() writes synchronously, so the rebuild on the next line reads the emptied
                // file and not the old values.
                pref.edit().clear().commit();

                setWidgetsList();
            }
        });



        buttonSendReport = findViewById(R.id.button_send_report);
        buttonRate = findViewById(R.id.button_rate);

        buttonRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPackageName = getPackageName();

                // The market: URI opens the store app. When no activity handles it, the
                // ActivityNotFoundException branch opens the same listing as a web page instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        buttonSendReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI restricts the chooser to apps that handle mailto
                // links.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto","reports@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Wifi Widget app [report]");
                emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_hint));
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });


    }

    /**
     * Builds the rows in provider order: Wi-Fi, then Bluetooth, then mobile data. For example, two
     * Wi-Fi widgets and one mobile-data widget give three items, the two Wi-Fi ones first. Every
     * config is read from the same prefs file and keyed by the instance id.
     */
    public void setWidgetsList(){

        List<Item> items = new ArrayList<>();

        SharedPreferences sp = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

        ComponentName wifiProvider = new ComponentName(getPackageName(), MyWidget.class.getName());
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MainActivity.this);
        // Returns the ids of the instances currently placed for this provider. With none, the
        // array is empty and the loop adds nothing.
        int[] ids = appWidgetManager.getAppWidgetIds(wifiProvider);
        for(int id : ids){
            WidgetConfig widgetConfig = new WidgetConfig(sp, id);
            Item item = new Item();
            item.type = WidgetType.WIFI;
            item.widgetConfig = widgetConfig;
            item.widgetId = id;
            items.add(item);
        }

        ComponentName bluetoothProvider = new ComponentName(getPackageName(), MyWidgetBluetooth.class.getName());
        ids = appWidgetManager.getAppWidgetIds(bluetoothProvider);
        for(int id : ids){
            WidgetConfig widgetConfig = new WidgetConfig(sp, id);
            Item item = new Item();
            item.type = WidgetType.BLUETOOTH;
            item.widgetConfig = widgetConfig;
            item.widgetId = id;
            items.add(item);
        }

        ComponentName networkProvider = new ComponentName(getPackageName(), MyWidgetInternetData.class.getName());
        ids = appWidgetManager.getAppWidgetIds(networkProvider);
        for(int id : ids){
            WidgetConfig widgetConfig = new WidgetConfig(sp, id);
            Item item = new Item();
            item.type = WidgetType.NETWORK;
            item.widgetConfig = widgetConfig;
            item.widgetId = id;
            items.add(item);
        }

        // The hint shows only while no widget exists.
        addWidgetInfo.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);


        // getView ignores convertView and inflates a fresh card each time. So every call,
        // including calls caused by scrolling, also starts a new icon-loading task.
        ArrayAdapter<Item> arrayAdapter = new ArrayAdapter<Item>(this, R.layout.widget_item_layout, items){



            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                final Item item = getItem(position);
                View view = View.inflate(getContext(), R.layout.widget_item_layout, null);

                view.findViewById(R.id.card_bg);

                final ImageView icon = (ImageView)view.findViewById(R.id.widget_item_icon);
                TextView text = (TextView)view.findViewById(R.id.widget_item_text);

                // The three cases differ only in which image state key picks the preview icon and
                // in the label text.
                switch (item.type){

                    case WIFI:{

                        // Reading the config icon and turning it into a bitmap runs off the main
                        // thread. The result is kept in bmp and applied in onPostExecute, which
                        // runs on the UI thread.
                        new AsyncTask<Void, Void, Void>(){

                            private Bitmap bmp;

                            @Override
                            protected Void doInBackground(Void... params) {
                                UniversalStateImage stateImage = item.widgetConfig.getIcon();

                                // If the config has no icon, or none for this state key, bmp stays
                                // null and the card keeps the image from its layout.
                                if(stateImage != null && stateImage.getImage("WIFI_ENABLED") != null){
                                    bmp = stateImage.getImage("WIFI_ENABLED").getImage(getContext());
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);

                                if(bmp != null){
                                    icon.setImageBitmap(bmp);
                                }

                            }
                        }.execute();

                        text.setText("Wi-Fi");
                    }break;

                    case BLUETOOTH:{

                        new AsyncTask<Void, Void, Void>(){

                            private Bitmap bmp;

                            @Override
                            protected Void doInBackground(Void... params) {
                                UniversalStateImage stateImage = item.widgetConfig.getIcon();

                                if(stateImage != null && stateImage.getImage("BLUETOOTH_CONNECTED") != null){
                                    bmp = stateImage.getImage("BLUETOOTH_CONNECTED").getImage(getContext());
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);

                                if(bmp != null){
                                    icon.setImageBitmap(bmp);
                                }

                            }
                        }.execute();

                        text.setText("Bluetooth");

                    }break;

                    case NETWORK:{

                        new AsyncTask<Void, Void, Void>(){

                            private Bitmap bmp;

                            @Override
                            protected Void doInBackground(Void... params) {
                                UniversalStateImage stateImage = item.widgetConfig.getIcon();

                                if(stateImage != null && stateImage.getImage("NETWORK_ENABLED") != null){
                                    bmp = stateImage.getImage("NETWORK_ENABLED").getImage(getContext());
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);

                                if(bmp != null){
                                    icon.setImageBitmap(bmp);
                                }

                            }
                        }.execute();


                        text.setText("Mobile data");
                    }break;

                }

                // Tapping a card hands the instance id, its loaded config and its type to the
                // config screen. That screen uses them to know which widget it is editing.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        int widgetId = item.widgetId;

                        Intent i = new Intent(MainActivity.this, ConfigActivityConstructor.class);
                        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                        i.putExtra("key_config", item.widgetConfig);
                        i.putExtra("KEY_WIDGET_TYPE", item.type);

                        startActivity(i);
                    }
                });

                return view;
            }
        };
        widgetsList.setAdapter(arrayAdapter);
    }

    /**
     * Rebuilding here means widgets added, removed or reconfigured while the screen was in the
     * background appear when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();


        setWidgetsList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * One grid row: the provider kind, the config read for it, and the AppWidgetManager instance
     * id.
     */
    class Item{
        WidgetType type;
        WidgetConfig widgetConfig;
        int widgetId;
    }
}
