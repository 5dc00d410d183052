/*
 * Sets up one home-screen widget: onCreate reads the widget ID and an optional serialized
 * WidgetConfig from the launching intent, and first reports the result as cancelled. It then wires
 * the layout's controls: an icon picker dialog over items, three checkboxes, and seek bars for
 * padding and text size. The add button builds a new WidgetConfig from those controls, saves it to
 * the widget_pref preferences, reports RESULT_OK, redraws the widget through MyWidget and
 * finishes. The constructor button hands off to ConfigActivityConstructor. When no config came in,
 * this activity waits for that screen's result and passes it on as its own.
 */
package com.renvorio.wifiwidget.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvorio.wifiwidget.R;
import com.renvorio.wifiwidget.model.WidgetConfig;
import com.renvorio.wifiwidget.model.WidgetType;
import com.renvorio.wifiwidget.widget.MyWidget;

/** Let a user configure a simple appwidget */
//Пользователь настраивает appWidget
public class ConfigActivity extends Activity {
    /**
     * Keys and names shared with other classes; WIDGET_PREF names the preferences file the add
     * button writes to.
     */
    public static final String CONSTRUCTED = "is_constructed";
    public static final String WIDGET_PREF = "widget_pref";
    public static final String WIDGET_IAP_PREF = "widget_iap_pref";
    public static final String TEXT_STRING = "text_text";


    public static final String LOG_TAG = "myLogs";
    /**
     * Config passed in under KEY_CONFIG, or null when the intent had none; whether it is null
     * decides how the constructor button starts the constructor.
     */
    private WidgetConfig widgetConfig;

    /**
     * Index picked in the icon dialog; on save it also indexes WidgetType.WIFI_STATIC_IMAGES, so
     * it must stay below the length of both arrays.
     */
    private int choosedIcon = 0;

    /**
     * Drawable ids shown as rows in the icon picker dialog.
     */
    private final Integer[] items = new Integer[]{R.drawable.wifi_on, R.drawable.wifi_on1,
            R.drawable.wifi_on2, R.drawable.wifi_on3, R.drawable.wifi_on4,
            R.drawable.wifi_on5, R.drawable.wifi_on6, R.drawable.wifi_on7};

    public static final String ICON = "icon";
    public static final String PROGRESS = "checkedProgress";
    public static final String TEXT = "checkedText";
    public static final String TEXT_SIZE = "size";
    public static final String PADDING = "padding";
    public static final String SHOW_NAME = "show_name";
    public static final String KEY_CONFIG = "key_config";
    public static final String SPEC_TEXT = "spec_text";
    /**
     * Stays 0 when the intent has no extras; INVALID_APPWIDGET_ID is also 0, so that case hits the
     * finish branch below.
     */
    int widgetID = 0;
    Intent resultValue = null;

    //active on appWidget start
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate config");
        // извлекаем ID конфигурируемого виджета
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A missing ID key falls back to INVALID_APPWIDGET_ID.
            widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            // Yields null when no config was attached.
            widgetConfig = (WidgetConfig)extras.getSerializable(KEY_CONFIG);
        }
        // и проверяем его корректность
        if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // finish only schedules closing, so the rest of onCreate still runs with this ID.
            finish();
        }

        // формируем intent ответа
        resultValue = new Intent();
        // The host expects the widget ID in the result. Reporting cancelled first means leaving by
        // Back does not confirm the widget; only the add button switches the result to RESULT_OK.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);

        // отрицательный ответ
        setResult(RESULT_CANCELED, resultValue);
        setContentView(R.layout.config);
        final SeekBar seekBar = (SeekBar)findViewById(R.id.paddingseekBar);
        // Padding can range from 0 to 100.
        seekBar.setMax(100);
        final View okB = findViewById(R.id.add_button);

        final AppCompatCheckBox checkBoxSignal = (AppCompatCheckBox) findViewById(R.id.checkboxSignal);
        final AppCompatCheckBox checkBoxText = (AppCompatCheckBox) findViewById(R.id.checkboxText);
        final AppCompatCheckBox checkBoxShowName = (AppCompatCheckBox) findViewById(R.id.checkboxWifiName);
        final TextView textPreview = (TextView) findViewById(R.id.text_preview);
        final ImageView iconPreview = (ImageView) findViewById(R.id.image_icon);

        final AppCompatButton changeIconButton = (AppCompatButton) findViewById(R.id.change_icon);
        final AppCompatButton constructorButton = ((AppCompatButton) findViewById(R.id.constructor));


        final SeekBar seekBarTextSize = (SeekBar) findViewById(R.id.change_text_size);
        // The preview text takes the text-size bar's starting progress as its size.
        textPreview.setTextSize(seekBarTextSize.getProgress());
        seekBar.setMax(100);
        changeIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row is inflated fresh, with convertView ignored, and shows the drawable at
                // the same index in items.
                ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(ConfigActivity.this, R.layout.choose_icon_ilist_tem, items){
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = View.inflate(getContext(), R.layout.choose_icon_ilist_tem, null);
                        ((ImageView) view.findViewById(R.id.widget_item_icon)).setImageResource(items[position]);
                        return view;
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(ConfigActivity.this);
                // Position 0 is always preselected, whatever icon was chosen before.
                builder.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        iconPreview.setImageResource(items[which]);
                        // Only the index is kept; it is turned into an image set when the add
                        // button is pressed.
                        choosedIcon = which;
                        dialog.dismiss();
                    }
                });

                AlertDialog dlg = builder.create();
                dlg.show();
            }
        });

        okB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //записываем данные в shared preferences
                SharedPreferences sp  = getSharedPreferences(WIDGET_PREF, MODE_PRIVATE);
                // A new config is built here. It shadows the field, so values passed in only reach
                // this through the controls.
                WidgetConfig widgetConfig = new WidgetConfig();
                widgetConfig.setWidgetID(widgetID);
                widgetConfig.setPadding(seekBar.getProgress());
                widgetConfig.setShowText(checkBoxText.isChecked());
                widgetConfig.setTextSize(seekBarTextSize.getProgress());
                widgetConfig.setShowWifiName(checkBoxShowName.isChecked());
                // Marks the config as made by this simple screen, not by the constructor.
                widgetConfig.setIsConstructed(false);
                // items lists the "on" image of each Wi-Fi static set, in the same order.
                widgetConfig.setIcon(WidgetType.WIFI_STATIC_IMAGES[choosedIcon]);
                // Writes the config into the widget_pref preferences, which MyWidget.updateWidget
                // can then use.
                widgetConfig.saveTo(sp);

                // положительный ответ
                setResult(RESULT_OK, resultValue);
                Log.d(LOG_TAG, "finish config " + widgetID);
                // Redraws the widget right away so it shows the saved settings before the activity
                // closes.
                MyWidget.updateWidget(getApplicationContext(), AppWidgetManager.getInstance(getApplicationContext()),widgetID);
                finish();
            }
        });

        // Only the two checkboxes are restored from an incoming config. The icon index goes back
        // to 0, so saving without reopening the picker stores the first image set.
        if (widgetConfig != null) {
            checkBoxText.setChecked(widgetConfig.isShowText());
            checkBoxShowName.setChecked(widgetConfig.isShowWifiName());
            choosedIcon = 0;
        }
        // Checking "show name" also checks "show text", because the name is shown as text.
        // Unchecking it leaves "show text" as it is.
        checkBoxShowName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkBoxText.setChecked(true);
                }
            }
        });
        constructorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an incoming config, this screen starts the constructor and closes, leaving
                // its own result as cancelled. Otherwise it waits for request 0 so the
                // constructor's result can be passed on.
                if (widgetConfig != null){
                    Intent i = new Intent(ConfigActivity.this, ConfigActivityConstructor.class);
                    i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(ConfigActivity.this, ConfigActivityConstructor.class);
                    i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
                    startActivityForResult(i, 0);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The constructor's result code and data become this activity's result for the host. This
        // activity then closes.
        if (requestCode == 0){
            setResult(resultCode, data);
            finish();
        }
    }


}
