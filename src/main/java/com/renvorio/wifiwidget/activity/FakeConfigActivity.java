package com.renvorio.wifiwidget.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;

import com.renvorio.wifiwidget.model.WidgetType;

/**
 * The configure screen the host opens when a widget is placed. It hands the placing over to
 * ConfigActivityConstructor for the subclass's widget type and passes its result on to the host.
 */
public abstract class FakeConfigActivity extends Activity {

    public abstract WidgetType getWidgetType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int widgetID = AppWidgetManager.INVALID_APPWIDGET_ID;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        // The host drops the widget unless the constructor ends with RESULT_OK.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
        setResult(RESULT_CANCELED, resultValue);

        Intent i = new Intent(this, ConfigActivityConstructor.class);
        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
        i.putExtra("KEY_WIDGET_TYPE", getWidgetType());
        startActivityForResult(i, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            setResult(resultCode, data);
            finish();
        }
    }
}
