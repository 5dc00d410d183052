/*
 * Drives the main screen under Robolectric against widgets placed on a shadow AppWidgetManager. It
 * covers the grid of tiles with their labels and icons, the update button clearing widget_pref,
 * the outgoing intents of the rate and report buttons, and a tile tap opening the constructor.
 * AsyncTasks run inline, and the main looper is idled, so work the screen posts has landed before
 * any check.
 */
package com.renvorio.wifiwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvorio.wifiwidget.activity.ConfigActivityConstructor;
import com.renvorio.wifiwidget.activity.MainActivity;
import com.renvorio.wifiwidget.model.UniversalStateImage;
import com.renvorio.wifiwidget.model.WidgetConfig;
import com.renvorio.wifiwidget.model.WidgetType;
import com.renvorio.wifiwidget.widget.MyWidget;
import com.renvorio.wifiwidget.widget.MyWidgetBluetooth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = app.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

    @Before
    public void runTasksInPlace() {
        // Makes any AsyncTask the screen starts run on the calling thread; its result is posted to
        // the main looper, which the tests idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Creates a widget on the shadow host and saves a config with the given icon set under its id
     * in widget_pref, where the screen is expected to find it; returns the new id.
     */
    private int place(Class<? extends android.appwidget.AppWidgetProvider> provider, UniversalStateImage icon) {
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, R.layout.widget);
        WidgetConfig config = new WidgetConfig(sp, id);
        config.setIcon(icon);
        config.saveTo(sp);
        return id;
    }

    /**
     * Builds the tile straight from the grid's adapter, without layout, then idles the looper so
     * anything posted while building it has run before the caller reads it.
     */
    private static View tile(MainActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.listViewWidgets);
        View tile = grid.getAdapter().getView(position, null, grid);
        shadowOf(Looper.getMainLooper()).idle();
        return tile;
    }

    @Test
    public void tilesShowPlacedWidgetsWithLabelsAndIcons() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // With no widgets placed, the hint to add one is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_widget_text).getVisibility());

        place(MyWidgetBluetooth.class, WidgetType.BLUETOOTH_STATIC_IMAGES[1]);
        place(MyWidget.class, WidgetType.WIFI_STATIC_IMAGES[3]);
        // The screen is expected to reload the placed widgets on resume; the expected order below
        // puts Wi-Fi first, though Bluetooth was placed first.
        controller.pause().resume();

        assertEquals(View.GONE, activity.findViewById(R.id.add_widget_text).getVisibility());
        assertEquals(2, ((GridView) activity.findViewById(R.id.listViewWidgets)).getAdapter().getCount());
        // Each row pairs a tile label with the drawable whose bitmap the tile icon must equal:
        // Wi-Fi set 3 shows wifi_on3, Bluetooth set 1 shows bluetooth_on2.
        String[][] expected = {{"Wi-Fi", "wifi_on3"}, {"Bluetooth", "bluetooth_on2"}};
        for (int i = 0; i < expected.length; i++) {
            View tile = tile(activity, i);
            assertEquals(expected[i][0], ((TextView) tile.findViewById(R.id.widget_item_text)).getText().toString());
            Bitmap icon = ((BitmapDrawable) ((ImageView) tile.findViewById(R.id.widget_item_icon)).getDrawable()).getBitmap();
            // getIdentifier returns 0 for an unknown name, and getDrawable then throws, so a
            // renamed drawable fails here.
            int res = app.getResources().getIdentifier(expected[i][1], "drawable", app.getPackageName());
            assertTrue(icon.sameAs(((BitmapDrawable) app.getResources().getDrawable(res)).getBitmap()));
        }
    }

    @Test
    public void updateClearsTheSavedSettings() {
        place(MyWidget.class, WidgetType.WIFI_STATIC_IMAGES[0]);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.update).performClick();

        // Every key in widget_pref must be gone, not only the placed widget's.
        assertTrue(sp.getAll().isEmpty());
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutAStoreApp() {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // A browser is registered only for the web store page, and checkActivities makes
        // startActivity throw for intents nothing resolves. The screen must therefore fall back to
        // the web address.
        shadowOf(app).checkActivities(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.button_rate).performClick();

        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void sendReportOpensAChooserForMail() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.button_send_report).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The body is expected to be the email_hint string, not a trace.
        assertEquals(app.getString(R.string.email_hint), mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tileTapOpensTheConstructorForThatWidget() {
        int id = place(MyWidgetBluetooth.class, WidgetType.BLUETOOTH_STATIC_IMAGES[0]);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        tile(activity, 0).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfigActivityConstructor.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals(WidgetType.BLUETOOTH, started.getSerializableExtra("KEY_WIDGET_TYPE"));
        // Both extras arrive as Serializable; the config's id must be the tapped widget's id.
        assertEquals(id, ((WidgetConfig) started.getSerializableExtra("key_config")).getWidgetID());
    }
}
