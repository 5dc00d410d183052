/*
 * Runs the widgets end to end on a shadow AppWidgetManager. It covers placing each type through
 * its configure screen and the constructor, cancelling by leaving the constructor, and taps that
 * toggle the Wi-Fi and Bluetooth radios. It also covers the text the widgets draw from Wi-Fi,
 * telephony and saved settings. Settings go to widget_pref before a widget is drawn, and the main
 * looper is idled after taps so the redrawn view is current before pixel checks.
 */
package com.renvorio.wifiwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvorio.wifiwidget.activity.BluetoothConfigActivity;
import com.renvorio.wifiwidget.activity.ConfigActivityConstructor;
import com.renvorio.wifiwidget.activity.NetworkConfigActivity;
import com.renvorio.wifiwidget.activity.WifiConfigActivity;
import com.renvorio.wifiwidget.billing.IabHelper;
import com.renvorio.wifiwidget.model.WidgetConfig;
import com.renvorio.wifiwidget.model.WidgetType;
import com.renvorio.wifiwidget.widget.MyWidget;
import com.renvorio.wifiwidget.widget.MyWidgetBluetooth;
import com.renvorio.wifiwidget.widget.MyWidgetInternetData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Creates widgets, keeps the views last pushed for each id, and holds the provider instance
     * behind each one.
     */
    private final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
    private final SharedPreferences sp = app.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

    @After
    public void notBought() {
        IabHelper.setBought("iconspack", false);
    }

    @Test
    public void placingEachTypeEndsWithResultOkAndTheWidgetDrawn() {
        // Without the purchase, the add button starts a purchase instead of saving.
        IabHelper.setBought("iconspack", true);
        // Each row pairs a configure screen with the provider its widget is created for.
        Class<?>[][] types = {{WifiConfigActivity.class, MyWidget.class},
                {BluetoothConfigActivity.class, MyWidgetBluetooth.class},
                {NetworkConfigActivity.class, MyWidgetInternetData.class}};
        for (Class<?>[] type : types) {
            int id = host.createWidget(type[1].asSubclass(AppWidgetProvider.class), R.layout.widget);
            Activity config = Robolectric.buildActivity(type[0].asSubclass(Activity.class),
                    new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
            // The configure screen must have started the constructor for a result; the test then
            // runs the constructor itself with that same intent.
            ShadowActivity.IntentForResult forResult = shadowOf(config).getNextStartedActivityForResult();
            assertEquals(ConfigActivityConstructor.class.getName(), forResult.intent.getComponent().getClassName());

            Activity constructor = Robolectric.buildActivity(ConfigActivityConstructor.class, forResult.intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            constructor.findViewById(R.id.add_button).performClick();
            ShadowActivity shadowConstructor = shadowOf(constructor);
            // Robolectric does not carry results between these activities, so the constructor's
            // result is handed back to the configure screen here.
            shadowOf(config).receiveResult(forResult.intent, shadowConstructor.getResultCode(), shadowConstructor.getResultIntent());

            assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
            assertEquals(id, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
            // The configure screen passes the constructor's result on unchanged and finishes; the
            // id in the result is what the host checks.
            assertTrue(config.isFinishing());
            ImageView icon = host.getViewFor(id).findViewById(R.id.widget_icon);
            Bitmap drawn = ((BitmapDrawable) icon.getDrawable()).getBitmap();
            // Each of the three types is expected to end with a 256-pixel-wide icon bitmap on the
            // widget.
            assertEquals(256, drawn.getWidth());
        }
    }

    @Test
    public void leavingTheConstructorWithoutSavingCancels() {
        int id = host.createWidget(MyWidget.class, R.layout.widget);
        Activity config = Robolectric.buildActivity(WifiConfigActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        ShadowActivity.IntentForResult forResult = shadowOf(config).getNextStartedActivityForResult();
        Activity constructor = Robolectric.buildActivity(ConfigActivityConstructor.class, forResult.intent).setup().get();
        // Left by back, the constructor is expected to return a canceled result that still carries
        // the widget id.
        constructor.onBackPressed();
        shadowOf(config).receiveResult(forResult.intent, shadowOf(constructor).getResultCode(), shadowOf(constructor).getResultIntent());

        assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
        assertEquals(id, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void wifiTapTurnsWifiOffAndShowsTheDisabledImage() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts on, so the tap's toggle must turn it off.
        wifi.setWifiEnabled(true);
        int id = host.createWidget(MyWidget.class, R.layout.widget);
        saveIcon(id, WidgetType.WIFI_STATIC_IMAGES[0]);

        host.getViewFor(id).findViewById(R.id.widget_icon).performClick();
        // Idling runs whatever the tap posted, so the radio state and the pushed view are current.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(wifi.isWifiEnabled());
        // Set 0 is expected to draw its disabled state grey at the centre.
        assertEquals(Color.rgb(158, 158, 158), centre(host.getViewFor(id).findViewById(R.id.widget_icon)));
    }

    @Test
    public void bluetoothTapTurnsBluetoothOnAndShowsTheEnabledImage() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.disable();
        int id = host.createWidget(MyWidgetBluetooth.class, R.layout.widget);
        // one of the two sets drawn from Wi-Fi images: on green, in between amber, off grey
        saveIcon(id, WidgetType.BLUETOOTH_STATIC_IMAGES[6]);

        host.getViewFor(id).findViewById(R.id.widget_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(adapter.isEnabled());
        assertEquals(Color.rgb(255, 193, 7), centre(host.getViewFor(id).findViewById(R.id.widget_icon)));
    }

    @Test
    public void wifiWidgetShowsTheSsidWithoutQuotes() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The widget text must equal the SSID exactly, with no double quotes around it.
        shadowOf(info).setSSID("Home");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        int id = placeShowingSpecifiedText(MyWidget.class);

        assertEquals("Home", ((TextView) host.getViewFor(id).findViewById(R.id.widget_text)).getText().toString());
    }

    @Test
    public void placingWithoutAnIdFinishesAtOnce() {
        // No extras are given, so the id stays invalid and the screen must finish in onCreate
        // without starting anything.
        Activity config = Robolectric.buildActivity(NetworkConfigActivity.class).setup().get();

        assertTrue(config.isFinishing());
        assertEquals(null, shadowOf(config).getNextStartedActivity());
    }

    @Test
    public void widgetTextAndIconFallBackToTheDefaults() {
        int id = host.createWidget(MyWidget.class, R.layout.widget);
        WidgetConfig config = new WidgetConfig(sp, id);
        config.setShowText(true);
        // A saved size of 50 must not reach the view; the check below expects the 20sp default.
        config.setTextSize(50);
        config.saveTo(sp);

        MyWidget.updateWidget(app, AppWidgetManager.getInstance(app), id);

        TextView text = host.getViewFor(id).findViewById(R.id.widget_text);
        assertEquals(app.getString(R.string.widget_default_text_wifi), text.getText().toString());
        assertEquals(20 * app.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
        // With no icon saved, the centre pixel is expected to be white.
        assertEquals(Color.WHITE, centre(host.getViewFor(id).findViewById(R.id.widget_icon)));

        config.setShowSpecifiedText(true);
        config.saveTo(sp);
        MyWidget.updateWidget(app, AppWidgetManager.getInstance(app), id);
        text = host.getViewFor(id).findViewById(R.id.widget_text);
        // Showing specified text with nothing set on the shadow Wi-Fi manager must still give the
        // default Wi-Fi text.
        assertEquals(app.getString(R.string.widget_default_text_wifi), text.getText().toString());
    }

    @Test
    public void mobileDataWidgetShowsTheNetworkClass() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        int id = placeShowingSpecifiedText(MyWidgetInternetData.class);

        // LTE is expected to show as 4G.
        assertEquals("4G", ((TextView) host.getViewFor(id).findViewById(R.id.widget_text)).getText().toString());
    }

    // the host's update after placing draws the widget with the saved settings
    private int placeShowingSpecifiedText(Class<? extends AppWidgetProvider> provider) {
        int id = host.createWidget(provider, R.layout.widget);
        WidgetConfig config = new WidgetConfig(sp, id);
        config.setShowText(true);
        config.setShowSpecifiedText(true);
        config.saveTo(sp);
        host.getAppWidgetProviderFor(id).onUpdate(app, AppWidgetManager.getInstance(app), new int[]{id});
        return id;
    }

    private void saveIcon(int id, com.renvorio.wifiwidget.model.UniversalStateImage icon) {
        WidgetConfig config = new WidgetConfig(sp, id);
        config.setIcon(icon);
        config.saveTo(sp);
    }

    /**
     * Reads the middle pixel of the icon bitmap, e.g. (128, 128) for 256 by 256; the view must
     * hold a BitmapDrawable or the cast throws.
     */
    private static int centre(View view) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
