/*
 * Holds one Bluetooth widget's look and moves it to and from SharedPreferences: drawable resource
 * ids for the on, off and pass states, text size, padding and whether text is shown. Each stored
 * key is a prefix constant from ConfigActivityBluetooth with the widget id appended, so every
 * widget instance keeps its own entries in one shared preferences file. The reading constructor,
 * saveTo and delete all use the same six keys, so a new setting must be added to all three. Being
 * Serializable lets an instance travel in an Intent extra.
 */
package com.renvorio.wifiwidget;

import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.Serializable;

public class BluetoothConfig implements Serializable {

    /**
     * These defaults match icon set 1 and are kept when no preference exists for a key.
     */
    private int bluetoothOnId = R.drawable.bluetooth_on1_selector;
    private int bluetoothOffId = R.drawable.bluetooth_off1_selector;
    private int bluetoothPassId = R.drawable.bluetooth_pass1_selector;
    private int textSize = 13;
    private boolean showText = false;
    private int padding = 0;

    /**
     * Suffix for every preference key; the no-argument constructor leaves it 0 until setWidgetID
     * is called.
     */
    private int widgetID;

    public BluetoothConfig() {
    }

    /**
     * Each read falls back to the field's current default, so a widget with nothing saved gets set
     * 1, text size 13, no padding and hidden text; for widget 7 the first key read is "b_imgOn7".
     */
    public BluetoothConfig(SharedPreferences sp, int widgetID) {
        this.widgetID = widgetID;
        bluetoothOnId = sp.getInt(ConfigActivityBluetooth.IMG_ON + widgetID, bluetoothOnId);
        bluetoothOffId = sp.getInt(ConfigActivityBluetooth.IMG_OFF + widgetID, bluetoothOffId);
        bluetoothPassId = sp.getInt(ConfigActivityBluetooth.IMG_PASS + widgetID, bluetoothPassId);
        padding = sp.getInt(ConfigActivityBluetooth.PADDING + widgetID, padding);
        textSize = sp.getInt(ConfigActivityBluetooth.TEXT_SIZE + widgetID, textSize);
        showText = sp.getBoolean(ConfigActivityBluetooth.TEXT + widgetID, showText);
    }


    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getBluetoothOnId() {
        return bluetoothOnId;
    }

    public void setBluetoothOnId(int bluetoothOnId) {
        this.bluetoothOnId = bluetoothOnId;
    }

    public int getBluetoothOffId() {
        return bluetoothOffId;
    }

    public void setBluetoothOffId(int bluetoothOffId) {
        this.bluetoothOffId = bluetoothOffId;
    }

    public int getBluetoothPassId() {
        return bluetoothPassId;
    }

    public void setBluetoothPassId(int bluetoothPassId) {
        this.bluetoothPassId = bluetoothPassId;
    }

    public boolean isShowText() {
        return showText;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    public int getWidgetID() {
        return widgetID;
    }

    public void setWidgetID(int widgetID) {
        this.widgetID = widgetID;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    /**
     * All six values go through one editor, and apply writes them asynchronously.
     */
    public void saveTo(SharedPreferences sp) {
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(ConfigActivityBluetooth.IMG_ON + widgetID, bluetoothOnId);
        ed.putInt(ConfigActivityBluetooth.IMG_OFF + widgetID, bluetoothOffId);
        ed.putInt(ConfigActivityBluetooth.IMG_PASS + widgetID, bluetoothPassId);
        ed.putInt(ConfigActivityBluetooth.PADDING + widgetID, padding);
        ed.putInt(ConfigActivityBluetooth.TEXT_SIZE + widgetID, textSize);
        ed.putBoolean(ConfigActivityBluetooth.TEXT + widgetID, showText);
        ed.apply();
    }


    /**
     * Removes exactly the keys saveTo writes, leaving other widgets' entries untouched.
     */
    public void delete(SharedPreferences sp) {
        SharedPreferences.Editor ed = sp.edit();

        ed.remove(ConfigActivityBluetooth.IMG_ON + widgetID);
        ed.remove(ConfigActivityBluetooth.IMG_OFF + widgetID);
        ed.remove(ConfigActivityBluetooth.IMG_PASS + widgetID);
        ed.remove(ConfigActivityBluetooth.PADDING + widgetID);
        ed.remove(ConfigActivityBluetooth.TEXT + widgetID);
        ed.remove(ConfigActivityBluetooth.TEXT_SIZE + widgetID);

        ed.apply();
    }

    /**
     * Looks drawables up by name, so num 2 yields bluetooth_on2_selector, bluetooth_off2_selector
     * and bluetooth_pass2_selector; getIdentifier returns 0 when a name does not exist.
     */
    public void fromResNum(Resources resources, int num, String package_) {
        bluetoothOnId =
                resources.getIdentifier("bluetooth_on" + num + "_selector", "drawable", package_);
        bluetoothOffId =
                resources.getIdentifier("bluetooth_off" + num + "_selector", "drawable", package_);
        bluetoothPassId =
                resources.getIdentifier("bluetooth_pass" + num + "_selector", "drawable", package_);
    }
}
