/*
 * Callback that receives the UniversalStateImage a user chose as a static image.
 */
package com.renvorio.wifiwidget;

import com.renvorio.wifiwidget.model.UniversalStateImage;

public interface OnStaticImageChooseListener {
    void onChoose(UniversalStateImage universalStateImage);
}
