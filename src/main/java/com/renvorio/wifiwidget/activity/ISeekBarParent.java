package com.renvorio.wifiwidget.activity;

/**
 * The screen that SeekBarListener drives: it redraws the preview and takes the values the bars
 * give.
 */
public interface ISeekBarParent {
    void setStaticImageEnabled(boolean enabled);

    void draw();

    void setWidgetPadding(int padding);

    void setTextSize(float size);
}
