/*
 * Config screen for the Wi-Fi widget, reporting the WIFI type.
 */
package com.renvorio.wifiwidget.activity;

import com.renvorio.wifiwidget.model.WidgetType;

public class WifiConfigActivity extends FakeConfigActivity {
    @Override
    public WidgetType getWidgetType() {
        return WidgetType.WIFI;
    }
}
