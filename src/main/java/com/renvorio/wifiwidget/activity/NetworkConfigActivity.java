/*
 * Config screen for the mobile-data widget, reporting the NETWORK type.
 */
package com.renvorio.wifiwidget.activity;

import com.renvorio.wifiwidget.model.WidgetType;

public class NetworkConfigActivity extends FakeConfigActivity {
    @Override
    public WidgetType getWidgetType() {
        return WidgetType.NETWORK;
    }
}
