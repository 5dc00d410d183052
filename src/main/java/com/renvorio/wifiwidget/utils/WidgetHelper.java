/*
 * Derives the widget's label text and the device's connection state from Android system services.
 * getWidgetText returns the configured text unless the config asks for live text; WIFI then shows
 * the current SSID, NETWORK shows a generation label from getNetworkClass, and other types keep
 * the configured text. Any failure while reading live data falls back to the type's default string
 * resource. The remaining methods ask ConnectivityManager or TelephonyManager for the current
 * connection state.
 */
package com.renvorio.wifiwidget.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.renvorio.wifiwidget.model.WidgetConfig;
import com.renvorio.wifiwidget.model.WidgetType;

public class WidgetHelper {

    public static String getWidgetText(WidgetConfig config, WidgetType type, Context context) {
        String text;
        // When isShowSpecifiedText is false the configured text is used unchanged; live data is
        // only read when it is true.
        if (!config.isShowSpecifiedText()) {
            text = config.getText();
        } else {
            switch (type) {
                case WIFI:
                    try {
                        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        text = wifiInfo.getSSID();
                        // WifiInfo reports "<unknown ssid>" when no SSID is available, and that
                        // case shows the type's default text.
                        if (text.equals("<unknown ssid>")) {
                            text = context.getString(type.getDefText());
                        } else {
                            // SSID may be reported wrapped in double quotes
                            if (text.charAt(0) == '"') {
                                // Strips the first and last characters, so "Home" in quotes
                                // becomes Home.
                                text = text.substring(1, text.length() - 1);
                            }
                        }
                    } catch (Exception e) {
                        text = context.getString(type.getDefText());
                    }
                    break;
                case NETWORK:
                    try {
                        // Live text for mobile data is the generation label, for example "4G" on
                        // LTE.
                        text = getNetworkClass(context);
                    } catch (Exception e) {
                        text = context.getString(type.getDefText());
                    }
                    break;
                // Types without live text use the configured text even when live text is
                // requested.
                default:
                    text = config.getText();
            }
        }
        return text;
    }

    public static String getNetworkClass(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = mTelephonyManager.getNetworkType();
        // Maps each listed TelephonyManager network type to a 2G, 3G or 4G label; unlisted types,
        // including NETWORK_TYPE_UNKNOWN, give "Unknown".
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "3G";
            default:
                return "Unknown";
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as not
        // connected.
        return netInfo != null && netInfo.isConnected();
    }

    public static int getConnectionDataState(Context c) {
        // Stays DATA_DISCONNECTED if getting the service or querying it throws.
        int connectionState = TelephonyManager.DATA_DISCONNECTED;
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager)
                    c.getSystemService(Context.TELEPHONY_SERVICE);
            connectionState = mTelephonyManager.getDataState();
        } catch (Exception e) {
        }
        return connectionState;
    }

    public static boolean isCellularInternetConnected(Context context) {
        // Only DATA_CONNECTED counts; connecting, suspended and the disconnected fallback all give
        // false.
        return getConnectionDataState(context) == TelephonyManager.DATA_CONNECTED;
    }
}
