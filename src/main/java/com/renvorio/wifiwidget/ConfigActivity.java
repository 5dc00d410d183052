/*
 * Lets the user pick an icon set and two display options for one home-screen widget instance, then
 * stores them under keys made of a prefix plus the widget ID. onCreate reads the ID from the
 * launching intent and sets a cancelled result first. The OK button's handler then writes the
 * preferences, commits them, reports RESULT_OK, redraws the widget through MyWidget.updateWidget
 * and closes. MyWidget reads the same keys each time it renders an instance.
 */
package com.renvorio.wifiwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;

public class ConfigActivity extends Activity {

	/**
	 * Name of the preferences file shared with MyWidget; each per-widget key below is a prefix
	 * followed by the widget ID, so widget 7's on-image is stored under "imgOn7".
	 */
	public static final String WIDGET_PREF = "widget_pref";
	public static final String WIDGET_TIME_FORMAT = "widget_time_format_";
	public static final String WIDGET_COUNT = "widget_count_";
	public static final String LOG_TAG = "myLogs";
	public static final String IMG_ON = "imgOn";
	public static final String IMG_OFF = "imgOff";
	public static final String IMG_PASS = "imgPass";
	/**
	 * Read by MyWidget.updateWidget as the label size in sp, with 10 used when no value is stored
	 * for that widget.
	 */
	public static final String TEXT_SIZE = "size";
	public static final String TEXT = "checkedText";
	public static final String PROGRESS = "checkedProgress";
	int widgetID = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * Result intent carrying the widget ID, which the host needs in both the cancelled and the OK
	 * result.
	 */
	Intent resultValue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(LOG_TAG, "onCreate config");
		// извлекаем ID конфигурируемого виджета
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			widgetID = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		
		// и проверяем его корректность
		if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}
		
		// формируем intent ответа
		resultValue = new Intent(); 
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
		
		// отрицательный ответ
		setResult(RESULT_CANCELED, resultValue);
		
		setContentView(R.layout.config);
		
		
		Button okB = (Button) findViewById(R.id.button1);
		okB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				SharedPreferences sp = getSharedPreferences(WIDGET_PREF, MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				
				// getCheckedRadioButtonId returns -1 when nothing is checked, which falls to the
				// default case.
				int selRBColor = ((RadioGroup) findViewById(R.id.radioGroup1))
						.getCheckedRadioButtonId();
				
				// Each radio button maps to one set of three drawables: on, off, and a third that
				// MyWidget shows for unknown and transitional Wi-Fi states.
				switch (selRBColor) {
				case R.id.radio0:
					editor.putInt(IMG_ON + widgetID, R.drawable.wifi_on_selector );
					editor.putInt(IMG_OFF + widgetID, R.drawable.wifi_off_selector );
					editor.putInt(IMG_PASS + widgetID, R.drawable.wifi_pass_selector );
					Log.d(LOG_TAG, "radio 0 "+widgetID);
					break;
				case R.id.radio1:
					editor.putInt(IMG_ON + widgetID, R.drawable.wifi_on1_selector );
					editor.putInt(IMG_OFF + widgetID, R.drawable.wifi_off1_selector );
					editor.putInt(IMG_PASS + widgetID, R.drawable.wifi_pass1_selector );
					Log.d(LOG_TAG, "radio 1 "+widgetID);
					break;
					
				case R.id.radio2:
					editor.putInt(IMG_ON + widgetID, R.drawable.wifi_on2_selector );
					editor.putInt(IMG_OFF + widgetID, R.drawable.wifi_off2_selector );
					editor.putInt(IMG_PASS + widgetID, R.drawable.wifi_pass2_selector );
					Log.d(LOG_TAG, "radio 2 "+widgetID);
					break;
					
				case R.id.radio3:
					editor.putInt(IMG_ON + widgetID, R.drawable.wifi_on3_selector );
					editor.putInt(IMG_OFF + widgetID, R.drawable.wifi_off3_selector );
					editor.putInt(IMG_PASS + widgetID, R.drawable.wifi_pass3_selector );
					Log.d(LOG_TAG, "radio 3 "+widgetID);
					break;
				case R.id.radio4:
					editor.putInt(IMG_ON + widgetID, R.drawable.wifi_on4_selector );
					editor.putInt(IMG_OFF + widgetID, R.drawable.wifi_off4_selector );
					editor.putInt(IMG_PASS + widgetID, R.drawable.wifi_pass4_selector );
					Log.d(LOG_TAG, "radio 3 "+widgetID);
					break;
				case R.id.radio5:
					editor.putInt(IMG_ON + widgetID, R.drawable.wifi_on5_selector );
					editor.putInt(IMG_OFF + widgetID, R.drawable.wifi_off5_selector );
					editor.putInt(IMG_PASS + widgetID, R.drawable.wifi_pass5_selector );
					Log.d(LOG_TAG, "radio 3 "+widgetID);
					break;
				case R.id.radio6:
					editor.putInt(IMG_ON + widgetID, R.drawable.wifi_on6_selector );
					editor.putInt(IMG_OFF + widgetID, R.drawable.wifi_off6_selector );
					editor.putInt(IMG_PASS + widgetID, R.drawable.wifi_pass6 );
					Log.d(LOG_TAG, "radio 3 "+widgetID);
					break;
				case R.id.radio7:
					editor.putInt(IMG_ON + widgetID, R.drawable.wifi_on7_selector );
					editor.putInt(IMG_OFF + widgetID, R.drawable.wifi_off7_selector );
					editor.putInt(IMG_PASS + widgetID, R.drawable.wifi_pass7 );
					Log.d(LOG_TAG, "radio 3 "+widgetID);
					break;
				
				// No selection writes no image keys; with none stored, MyWidget falls back to
				// R.drawable.ic_launcher.
				default:
					break;
				}
				
				// проверка и сохранение чекбоксов
				CheckBox cb = (CheckBox) findViewById(R.id.checkBox1);
				CheckBox cbProgress = (CheckBox) findViewById(R.id.CheckBox01);
				
				// Both flags are written explicitly because MyWidget's defaults differ: a missing
				// TEXT key reads as true, a missing PROGRESS key as false.
				if (cb.isChecked()) {
					editor.putBoolean( TEXT + widgetID, true);
				} else {
					editor.putBoolean( TEXT + widgetID, false);
				}
				
				if (cbProgress.isChecked()) {
					editor.putBoolean( PROGRESS + widgetID, true);
				} else {
					editor.putBoolean( PROGRESS + widgetID, false);
				}
				
				
				
				// commit writes synchronously, so the updateWidget call below already sees the new
				// values.
				editor.commit();

				// положительный ответ
				setResult(RESULT_OK, resultValue);
				Log.d(LOG_TAG, "finish config " + widgetID);
				
				
				// Draws the widget at once with the stored choices instead of waiting for the next
				// update broadcast.
				MyWidget.updateWidget(getApplicationContext(), AppWidgetManager.getInstance(getApplicationContext()), widgetID);

				finish();
			}
		});

	}

}
