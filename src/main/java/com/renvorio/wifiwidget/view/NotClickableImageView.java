/*
 * An ImageView that consumes every touch and keeps clearing its pressed flag; the one- and
 * two-argument constructors also turn off focus, clicking and the enabled state through init.
 */
package com.renvorio.wifiwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView that swallows touches and never shows a pressed state.
 */
public class NotClickableImageView extends ImageView {
    public NotClickableImageView(Context context) {
        super(context);
        this.init();
    }

    public NotClickableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public NotClickableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true marks each touch as handled, so none is passed on to a parent view.
        return true;
    }

    public void init() {
        setFocusable(false);
        setClickable(false);
        setPressed(false);
        setEnabled(false);
    }

    @Override
    protected void drawableStateChanged() {
        setPressed(false);
    }
}
