/*
 * Callback that hands over the Logo a user picked as the Wi-Fi image.
 */
package com.renvorio.wifiwidget;

import com.renvorio.wifiwidget.model.Logo;

public interface OnChooseWifiImage {
    void onChoose(Logo logo);
}
