/*
 * Handles progress changes for several editor seek bars in one listener, choosing what to change
 * from the bar's view id. The logo size, padding, radius and stroke bars map progress to a
 * fraction on the shared BaseImage, turn off the parent's static image mode and ask the parent to
 * redraw. The text size bar maps progress to a size and sets it on the parent. release clears the
 * parent reference.
 */
package com.renvorio.wifiwidget.utils;

import android.widget.SeekBar;

import com.renvorio.wifiwidget.R;
import com.renvorio.wifiwidget.activity.ISeekBarParent;
import com.renvorio.wifiwidget.model.BaseImage;
import com.renvorio.wifiwidget.model.WidgetConfig;

public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private BaseImage baseImage;
    private ISeekBarParent seekBarParent;

    public SeekBarListener(BaseImage baseImage, ISeekBarParent seekBarParent) {
        this.baseImage = baseImage;
        this.seekBarParent = seekBarParent;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        int max = seekBar.getMax();
        // max and xPos are only used by the radius case below.
        int xPos = seekBar.getProgress();
        switch (seekBar.getId()) {
            case R.id.wifi_seekbar:
                seekBarParent.setStaticImageEnabled(false);
                // The offset of 20 keeps the logo from shrinking to nothing: progress 0 gives 0.2
                // and progress 80 gives 1.0.
                float val = (seekBar.getProgress() + 20) / 100f;
                baseImage.setLogoSize(val);
                seekBarParent.draw();
                break;
            case R.id.padding_seekbar:
                seekBarParent.setStaticImageEnabled(false);
                val = seekBar.getProgress() / 100f;
                baseImage.setPadding(val);

                float d = baseImage.getHeight();
                // The pixel padding is half of height times the fraction, so with height 200 and
                // progress 30 the value is 0.3 and the padding is 30.
                int padding = (int) (d * val / 2);
                seekBarParent.setWidgetPadding(padding);
                seekBarParent.draw();
                break;
            case R.id.radius_seekbar:
                seekBarParent.setStaticImageEnabled(false);
                // The radius ranges from 0 to 0.5 of full scale: progress 50 out of 100 gives
                // 0.25.
                baseImage.setRadius(0.5f * ((float) xPos / max));
                seekBarParent.draw();
                break;
            case R.id.stroke_seekbar:
                seekBarParent.setStaticImageEnabled(false);
                // The stroke size ranges from 0 to 0.1: progress 50 out of 100 gives 0.05.
                baseImage.setStrokeSize(seekBar.getProgress() * 0.1f / seekBar.getMax());
                seekBarParent.draw();
                break;
            case R.id.editor_text_size_seekbar:
                // Linear interpolation between the min and max text sizes over progress 0 to 100,
                // so progress 50 gives their midpoint; unlike the other cases this does not redraw
                // here.
                seekBarParent.setTextSize(WidgetConfig.WIDGET_TEXT_MIN_SIZE
                        + (WidgetConfig.WIDGET_TEXT_MAX_SIZE - WidgetConfig.WIDGET_TEXT_MIN_SIZE) * progress / 100f);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Drops the reference to the parent so this listener no longer keeps it reachable.
     */
    public void release() {
        seekBarParent = null;
    }
}
