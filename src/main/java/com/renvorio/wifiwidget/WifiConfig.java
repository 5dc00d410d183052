/*
 * A per-widget settings record for Wi-Fi widgets, kept in SharedPreferences under keys made of a
 * fixed name plus the widget id, e.g. "imgOn12". The preferences constructor loads each value,
 * falling back to the field initializers when a key is missing; saveTo writes the same nine keys
 * and delete removes them. It is Serializable so it can travel as an intent extra, as MainActivity
 * does. fromResNum switches all three icons to a numbered drawable set looked up by name.
 */
package com.renvorio.wifiwidget;

import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.Serializable;

public class WifiConfig implements Serializable {
    /**
     * Default drawable ids used when no per-widget value is stored; fromResNum overwrites all
     * three.
     */
    private int wifiOnId = R.drawable.wifi_on_selector;
    private int wifiOffId = R.drawable.wifi_off_selector;
    private int wifiPassId = R.drawable.wifi_pass;
    private boolean showText = false;
    private boolean showSignal = false;
    private boolean showWifiName = false;
    private boolean isConstructed = false;
    private int padding = 0;
    private int textSize = 13;
    /**
     * Suffix of every preference key. The no-argument constructor leaves it 0, so saveTo on such
     * an object writes keys ending in 0 unless setWidgetID is called first.
     */
    private int widgetID;
    /**
     * Neither saveTo, delete nor the preferences constructor touches this field, so it is never
     * stored in the preferences.
     */
    private WifiImage wifiImg = null;

    public WifiImage getWifiImg() {
        return wifiImg;
    }

    public void setWifiImg(WifiImage wifiImg) {
        this.wifiImg = wifiImg;
    }

    public boolean isShowWifiName() {
        return showWifiName;
    }

    public void setShowWifiName(boolean showWifiName) {
        this.showWifiName = showWifiName;
    }

    public int getWifiOnId() {
        return wifiOnId;
    }

    public void setWifiOnId(int wifiOnId) {
        this.wifiOnId = wifiOnId;
    }

    public int getWifiOffId() {
        return wifiOffId;
    }

    public void setWifiOffId(int wifiOffId) {
        this.wifiOffId = wifiOffId;
    }

    public int getWifiPassId() {
        return wifiPassId;
    }

    public void setWifiPassId(int wifiPassId) {
        this.wifiPassId = wifiPassId;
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

    public boolean isShowSignal() {
        return showSignal;
    }

    public void setShowSignal(boolean showSignal) {
        this.showSignal = showSignal;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public boolean isConstructed() {
        return isConstructed;
    }

    public void setIsConstructed(boolean isConstructed) {
        this.isConstructed = isConstructed;
    }

    public void saveTo(SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("imgOn" + widgetID, wifiOnId);
        editor.putInt("imgOff" + widgetID, wifiOffId);
        editor.putInt("imgPass" + widgetID, wifiPassId);
        editor.putInt("padding" + widgetID, padding);
        editor.putInt("size" + widgetID, textSize);
        editor.putBoolean("checkedText" + widgetID, showText);
        editor.putBoolean("checkedProgress" + widgetID, showSignal);
        editor.putBoolean("show_name" + widgetID, showWifiName);
        editor.putBoolean("is_constructed" + widgetID, isConstructed);

        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();

    }

    /**
     * Each get passes the current field value as its fallback, so a missing key keeps the
     * initializer default, e.g. textSize stays 13.
     */
    public WifiConfig(SharedPreferences preferences, int widgetID) {
        this.widgetID = widgetID;
        wifiOnId = preferences.getInt("imgOn" + widgetID, wifiOnId);
        wifiOffId = preferences.getInt("imgOff" + widgetID, wifiOffId);
        wifiPassId = preferences.getInt("imgPass" + widgetID, wifiPassId);
        textSize = preferences.getInt("size" + widgetID, textSize);
        padding = preferences.getInt("padding" + widgetID, padding);
        showText = preferences.getBoolean("checkedText" + widgetID, showText);
        showSignal = preferences.getBoolean("checkedProgress" + widgetID, showSignal);
        showWifiName = preferences.getBoolean("show_name" + widgetID, showWifiName);
        isConstructed = preferences.getBoolean("is_constructed" + widgetID, isConstructed);
    }

    /**
     * Leaves every field at its default and widgetID at 0.
     */
    public WifiConfig() {

    }

    /**
     * Removes exactly the keys saveTo writes; a key added to one method must be added to the
     * other.
     */
    public void delete(SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("imgOn" + widgetID);
        editor.remove("imgOff" + widgetID);
        editor.remove("imgPass" + widgetID);
        editor.remove("size" + widgetID);
        editor.remove("padding" + widgetID);
        editor.remove("checkedText" + widgetID);
        editor.remove("checkedProgress" + widgetID);
        editor.remove("show_name" + widgetID);
        editor.remove("is_constructed" + widgetID);
        editor.apply();
    }

    /**
     * Method to convert resource number (1, 2, 3, etc.) to
     * wifi icons ids defined in app
     *
     * @param res      resources of app
     * @param num      icon number
     * @param packages package name
     */
    public void fromResNum(Resources res, int num, String packages) {
        // Num 0 maps to the unsuffixed names, e.g. "wifi_on_selector", while 2 gives
        // "wifi_on2_selector".
        String numStr = "" + num;
        if (num == 0)
            numStr = "";

        // getIdentifier returns 0 when no drawable of that name exists in the package, and that 0
        // is stored as is.
        wifiOnId = res.getIdentifier("wifi_on" + numStr + "_selector", "drawable", packages);
        wifiOffId = res.getIdentifier("wifi_off" + numStr + "_selector", "drawable", packages);
        wifiPassId = res.getIdentifier("wifi_pass" + numStr + "_selector", "drawable", packages);
    }
}
