/*
 * Configuration activity that inherits everything from FakeConfigActivity and only overrides
 * getWidgetType to report the Bluetooth widget type.
 */
package com.renvorio.wifiwidget.activity;

import com.renvorio.wifiwidget.model.WidgetType;

public class BluetoothConfigActivity extends FakeConfigActivity {


    @Override
    public WidgetType getWidgetType() {
        return WidgetType.BLUETOOTH;
    }
}
