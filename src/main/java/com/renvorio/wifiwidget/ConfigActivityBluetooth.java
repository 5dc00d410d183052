/*
 * Configuration screen for a Bluetooth widget, which reads the widget id and an optional
 * BluetoothConfig from the launching intent. The user picks an icon set, padding, text size and
 * text visibility, with live previews of the icon and text. On confirm it builds a
 * BluetoothConfig, saves it under that widget's keys, reports RESULT_OK and redraws the widget.
 * The key prefix constants here are shared with BluetoothConfig, which builds per-widget
 * preference names from them.
 */
package com.renvorio.wifiwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rey.material.widget.Button;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.Slider;

public class ConfigActivityBluetooth extends Activity {

    /**
     * Name of the preferences file that the widget settings are written to.
     */
    public static final String WIDGET_PREF = "widget_pref";

    public static final String IMG_ON = "b_imgOn";
    public static final String IMG_OFF = "b_imgOff";
    public static final String IMG_PASS = "b_imgPass";
    public static final String PROGRESS = "b_checkedProgress";
    public static final String TEXT = "b_checkedText";
    public static final String PADDING = "b_padding";
    public static final String TEXT_SIZE = "b_size";
    public static final String KEY_CONFIG = "key_config";
    public static final String LOG_TAG = "myLogs";
    private BluetoothConfig bluetoothConfig;

    /**
     * Stays 0 when the intent carries no extras.
     */
    int widgetID = 0;
    Intent resultValue = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(LOG_TAG, "onCreate config");

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            // May be null; only the show-text flag is restored from it below.
            bluetoothConfig = (BluetoothConfig) extras.getSerializable(KEY_CONFIG);
        }
        if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) finish();

        resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
        // Canceled is set first so that leaving by the back button cancels placing the widget;
        // only the OK button replaces it with RESULT_OK.
        setResult(RESULT_CANCELED, resultValue);

        setContentView(R.layout.config_bluetooth);

        final SeekBar seekBar = (SeekBar) findViewById(R.id.paddingseekBar);
        final CheckBox checkBoxText = (CheckBox) findViewById(R.id.checkboxText);

        final TextView textPreview = (TextView) findViewById(R.id.text_preview);
        final ImageView iconPreview = (ImageView) findViewById(R.id.image_icon);

        Button changeIconButton = (Button) findViewById(R.id.change_icon);

        final Slider textSizeSlider = (Slider) findViewById(R.id.change_text_size);
        textSizeSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider slider, float v, float v1, int i, int i1) {
                // Keeps the preview text in step with the slider while it moves; the call after
                // the listener applies the slider's starting value once.
                textPreview.setTextSize(slider.getValue());
            }
        });
        textPreview.setTextSize(textSizeSlider.getValue());


        // Padding is taken straight from this progress, so it ranges from 0 to 100.
        seekBar.setMax(100);

        View okB = findViewById(R.id.add_button);

        if (bluetoothConfig != null) {
            checkBoxText.setChecked(bluetoothConfig.isShowText());
        }

        changeIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(ConfigActivityBluetooth.this,
                        R.layout.choose_icon_ilist_tem, items) {

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // A fresh row is inflated for every position without reusing convertView,
                        // and each row shows only the icon.
                        View view = View.inflate(getContext(), R.layout.choose_icon_ilist_tem,
                                null);
                        ImageView image = (ImageView) view.findViewById(R.id.widget_item_icon);
                        image.setImageResource(items[position]);
                        return view;
                    }
                };

                AlertDialog dialog =
                        new AlertDialog.Builder(ConfigActivityBluetooth.this)
                        .setSingleChoiceItems(adapter, 0,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        iconPreview.setImageResource(items[which]);

                                        // Remembered as a zero-based index into items; the OK
                                        // handler turns it into the set number.
                                        choosedIcon = which;
                                        dialog.dismiss();
                                    }
                                }).create();
                dialog.show();
            }
        });


        okB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences sp = getSharedPreferences(WIDGET_PREF, MODE_PRIVATE);
                // Converts the zero-based index to the one-based number in the drawable names, so
                // the second list entry selects the "2" selectors.
                int choosed_icon_number = choosedIcon+1;
                BluetoothConfig result = new BluetoothConfig();

                result.fromResNum(getResources(),choosed_icon_number,getPackageName());
                result.setWidgetID(widgetID);
                result.setPadding(seekBar.getProgress());
                result.setShowText(checkBoxText.isChecked());
                result.setTextSize(textSizeSlider.getValue());
                result.saveTo(sp);

                setResult(RESULT_OK, resultValue);

                Log.d(LOG_TAG, "finish config " + widgetID);

                // Redraws the widget right away with the settings just saved.
                MyWidgetBluetooth.updateWidget(getApplicationContext(),
                        AppWidgetManager.getInstance(getApplicationContext()),
                        widgetID);

                finish();
            }
        });
    }


    /**
     * Preview icons, one per set; position n here corresponds to drawable set n+1 loaded by
     * BluetoothConfig.fromResNum.
     */
    private final Integer[] items = {R.drawable.bluetooth_on1, R.drawable.bluetooth_on2};
    /**
     * Defaults to the first set when the icon dialog is never opened.
     */
    private int choosedIcon = 0;
}
