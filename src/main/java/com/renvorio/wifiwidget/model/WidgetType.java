/*
 * Defines the three widget kinds, each with its ordered state names and two string resource ids
 * returned by getDefText and getSpecifedText. Logo reads getStates to build its images, and
 * BaseImage.createDrawable asks getAlphaForState how opaque the logo is in a state. The static
 * arrays are ready-made per-state icon sets that the create methods build from drawable names, and
 * getStaticImages hands out the array for a kind.
 */
package com.renvorio.wifiwidget.model;

import com.renvorio.wifiwidget.R;

import java.util.HashMap;
import java.util.Map;

//перечисление типов виджета
public enum WidgetType {
    NETWORK(new String[]{UniversalStateImage.NETWORK_ENABLED, UniversalStateImage.NETWORK_DISABLED},
            R.string.widget_default_text_mobile_data,
            R.string.widget_spec_default_text_mobile_data),
    WIFI(new String[]{UniversalStateImage.WIFI_ENABLED, UniversalStateImage.WIFI_DISABLED, UniversalStateImage.WIFI_ENABLING},
            R.string.widget_default_text_wifi,
            R.string.widget_spec_default_text_wifi),
    BLUETOOTH(new String[]{UniversalStateImage.BLUETOOTH_CONNECTED, UniversalStateImage.BLUETOOTH_ENABLED, UniversalStateImage.BLUETOOTH_DISABLED},
            R.string.widget_default_text_bluetooth,
            R.string.widget_spec_default_text_bluetooth);
    //для wifi возможно включить только данный набор изображений
    public static final UniversalStateImage WIFI_STATIC_IMAGES[] = new UniversalStateImage[]{createWifiImage("wifi_on", "wifi_off", "wifi_pass"),
            createWifiImage("wifi_on1", "wifi_off1", "wifi_pass1"),
            createWifiImage("wifi_on2", "wifi_off2", "wifi_pass2"),
            createWifiImage("wifi_on3", "wifi_off3", "wifi_pass3"),
            createWifiImage("wifi_on4", "wifi_off4", "wifi_pass4"),
            createWifiImage("wifi_on5", "wifi_off5", "wifi_pass5"),
            createWifiImage("wifi_on6", "wifi_off6", "wifi_pass6"),
            createWifiImage("wifi_on7", "wifi_off7", "wifi_pass7")
    };
    //для bluetooth возможно включить только данный набор изображений
    public static final UniversalStateImage BLUETOOTH_STATIC_IMAGES[] = new UniversalStateImage[]{
            createBluetoothImage("bluetooth_on1", "bluetooth_pass1", "bluetooth_off1"),
            createBluetoothImage("bluetooth_on2", "bluetooth_pass2", "bluetooth_off2"),
            createBluetoothImage("bluetooth_on3", "bluetooth_pass3", "bluetooth_off3"),
            createBluetoothImage("bluetooth_on4", "bluetooth_pass4", "bluetooth_off4"),
            createBluetoothImage("bluetooth_on5", "bluetooth_pass5", "bluetooth_off5"),
            createBluetoothImage("bluetooth_on6", "bluetooth_pass6", "bluetooth_off6"),

            createBluetoothImage("wifi_on5", "wifi_pass5", "wifi_off5"),
            createBluetoothImage("wifi_on6", "wifi_pass6", "wifi_off6"),
    };
    //NETWORK
    public static final UniversalStateImage NETWORK_STATIC_IMAGES[] = new UniversalStateImage[]{
            createNetworkImage("wifi_on5", "wifi_off5"),
            createNetworkImage("wifi_on6", "wifi_off6"),
            createNetworkImage("network_on1", "network_off1"),
    };
    private String[] states;
    private int defText, specifedText;

    WidgetType(String[] states, int defText, int specifedText) {
        this.states = states;
        this.defText = defText;
        this.specifedText = specifedText;
    }

    public int getSpecifedText() {
        return specifedText;
    }

    /**
     * Returns the array itself, so a caller that writes into it changes the type's states for
     * everyone.
     */
    public String[] getStates() {
        return states;
    }

    public int getDefText() {
        return defText;
    }

    //статик-метод для определения начальной прозрачности в зависимости от состояния
    public static float getAlphaForState(String state) {
        float trans;
        // A null state makes the String switch throw NullPointerException; BLUETOOTH_ENABLED and
        // WIFI_ENABLING give 0.6, each disabled state 0.3, and BLUETOOTH_CONNECTED, WIFI_ENABLED
        // and NETWORK_ENABLED 1.0.
        switch (state) {
            case UniversalStateImage.BLUETOOTH_ENABLED: {
                trans = 0.6f;
                break;
            }
            case UniversalStateImage.BLUETOOTH_DISABLED: {
                trans = 0.3f;
                break;
            }
            case UniversalStateImage.BLUETOOTH_CONNECTED: {
                trans = 1.0f;
                break;
            }
            case UniversalStateImage.WIFI_ENABLING: {
                trans = 0.6f;
                break;
            }
            case UniversalStateImage.WIFI_DISABLED: {
                trans = 0.3f;
                break;
            }
            case UniversalStateImage.WIFI_ENABLED: {
                trans = 1.0f;
                break;
            }case UniversalStateImage.NETWORK_ENABLED: {
                trans = 1.0f;
                break;
            }case UniversalStateImage.NETWORK_DISABLED: {
                trans = 0.3f;
                break;
            }
            // Any other string, such as a misspelled state, gives 0, which BaseImage turns into a
            // fully transparent logo.
            default:
                trans = 0.0f;
        }

        return trans;
    }

    //статик-метод для создания wifi-изображений
    public static UniversalStateImage createWifiImage(String enabled, String disables, String enabling) {
        Map<String, Image> states = new HashMap<>();
        states.put(UniversalStateImage.WIFI_ENABLED, new Image(false, enabled));
        states.put(UniversalStateImage.WIFI_ENABLING, new Image(false, enabling));
        states.put(UniversalStateImage.WIFI_DISABLED, new Image(false, disables));
        return new UniversalStateImage(states);
    }

    //статик-метод для создания bluetooth-изображений
    public static UniversalStateImage createBluetoothImage(String connected, String enabled, String disabled) {
        // Arguments go in order to CONNECTED, ENABLED and DISABLED; the calls above pass on, pass
        // and off names, so bluetooth_pass1 becomes BLUETOOTH_ENABLED.
        Map<String, Image> states = new HashMap<>();
        states.put(UniversalStateImage.BLUETOOTH_CONNECTED, new Image(false, connected));
        states.put(UniversalStateImage.BLUETOOTH_ENABLED, new Image(false, enabled));
        states.put(UniversalStateImage.BLUETOOTH_DISABLED, new Image(false, disabled));
        return new UniversalStateImage(states);
    }

    //статик-метод для создания network-изображений
    public static UniversalStateImage createNetworkImage(String enabled, String disabled) {
        // Only two states, matching NETWORK's state list.
        Map<String, Image> states = new HashMap<>();
        states.put(UniversalStateImage.NETWORK_ENABLED, new Image(false, enabled));
        states.put(UniversalStateImage.NETWORK_DISABLED, new Image(false, disabled));
        return new UniversalStateImage(states);
    }

    //возвращаем набор изображений для данного типа виджета
    public UniversalStateImage[] getStaticImages() {
        UniversalStateImage[] images;
        // Each constant has its own case; the returned array is the shared static one, not a copy,
        // so writes into it reach every caller.
        switch (this) {
            case WIFI: {
                images = WIFI_STATIC_IMAGES;
                break;
            }
            case BLUETOOTH: {
                images = BLUETOOTH_STATIC_IMAGES;
                break;
            }
            case NETWORK: {
                images = NETWORK_STATIC_IMAGES;
                break;
            }
            default: {
                images = WIFI_STATIC_IMAGES;
                break;
            }
        }
        return images;
    }

}
