/*
 * Holds one widget's settings: text, text size, padding, show flags and a per-state icon set.
 * Every preference key ends with the widget id, so many widgets share one file; the loading
 * constructor reads the keys, saveTo writes them with one apply, and delete removes them. The icon
 * is read and written by UniversalStateImage under "iconSET" plus the id, with one path and file
 * flag per state. The no-argument constructor leaves widgetID 0, text null and icon null until the
 * setters fill them.
 */
package com.renvorio.wifiwidget.model;

import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.HashSet;

/**
 * Класс, хранящий параметры виджета.
 */

public class WidgetConfig implements Serializable {

    /**
     * Text size used when no size key is stored.
     */
    public static final int WIDGET_TEXT_DEFAULT_SIZE = 13;
    public static final float WIDGET_TEXT_MAX_SIZE = 30.0F;
    public static final float WIDGET_TEXT_MIN_SIZE = 10.0F;

    private int widgetID;
    private int padding;
    private int textSize;
    private boolean showText = false;
    //показываем/скрываем текст со спец. параметрами
    private boolean showSpecifiedText = false;
    //если тип виджет = WIFI, то возможность показа имени точки доступа
    private boolean showWifiName = false;
    private boolean isConstructed = false;
    private UniversalStateImage icon = null;
    private String text;

    //загрузка параметров виджета из префов
    public WidgetConfig(SharedPreferences preferences, int widgetID) {
        // Defaults are set first because each read below passes the current field as its fallback,
        // so a missing key keeps the default; text has no default and stays null.
        padding = 0;
        textSize = WIDGET_TEXT_DEFAULT_SIZE;
        showText = false;
        isConstructed = false;
        this.widgetID = widgetID;

        textSize = preferences.getInt("size" + widgetID, textSize);
        padding = preferences.getInt("padding" + widgetID, padding);
        showText = preferences.getBoolean("checkedText" + widgetID, showText);
        showWifiName = preferences.getBoolean("show_name" + widgetID, showWifiName);
        isConstructed = preferences.getBoolean("is_constructed" + widgetID, isConstructed);
        showSpecifiedText = preferences.getBoolean("spec_text" + widgetID, showSpecifiedText);
        text = preferences.getString("text_text" + widgetID, text);
        // Never null here: with no stored state set the icon is empty, and a state whose path is
        // empty maps to null.
        icon = UniversalStateImage.loadFromPref(preferences, widgetID);
    }

    public WidgetConfig() {
        padding = 0;
        textSize = WIDGET_TEXT_DEFAULT_SIZE;
        showText = false;
        isConstructed = false;
        icon = null;
    }

    public void setShowSpecifiedText(boolean showSpecifiedText) {
        this.showSpecifiedText = showSpecifiedText;
    }

    public boolean isShowSpecifiedText() {
        return showSpecifiedText;
    }

    public UniversalStateImage getIcon() {
        return icon;
    }

    public void setIcon(UniversalStateImage icon) {
        this.icon = icon;
    }

    public boolean isShowWifiName() {
        return showWifiName;
    }

    public void setShowWifiName(boolean showWifiName) {
        this.showWifiName = showWifiName;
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    //сохранение всех полей в префах
    public void saveTo(SharedPreferences preferences) {
        // widgetID names every key, so it has to be set first; a config from the no-argument
        // constructor writes under id 0.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("padding" + widgetID, padding);
        editor.putInt("size" + widgetID, textSize);
        editor.putBoolean("checkedText" + widgetID, showText);
        editor.putBoolean("show_name" + widgetID, showWifiName);
        editor.putBoolean("is_constructed" + widgetID, isConstructed);
        editor.putBoolean("spec_text" + widgetID, showSpecifiedText);
        editor.putString("text_text" + widgetID, text);

        // A null icon leaves any stored icon keys as they were.
        if (icon != null) {
            icon.saveTo(editor, widgetID);
        }

        editor.apply();

    }

    public void delete(SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        // Removes every key saveTo writes for this widget, the icon's per-state keys included.
        editor.remove("size" + widgetID);
        editor.remove("padding" + widgetID);
        editor.remove("checkedText" + widgetID);
        editor.remove("checkedProgress" + widgetID);
        editor.remove("show_name" + widgetID);
        editor.remove("is_constructed" + widgetID);
        editor.remove("spec_text" + widgetID);
        editor.remove("text_text" + widgetID);
        // The state set is read from preferences, not from the pending edit, so the per-state keys
        // are found even though the set's own key is removed in the same edit.
        for (String state : preferences.getStringSet("iconSET" + widgetID, new HashSet<String>())) {
            editor.remove("iconSET" + "_IMAGE_PATH" + state + widgetID);
            editor.remove("iconSET" + "_IMAGE_IS_FILE" + state + widgetID);
        }
        editor.remove("iconSET" + widgetID);

        editor.apply();
    }
}
