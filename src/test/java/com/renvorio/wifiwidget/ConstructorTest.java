/*
 * Drives ConfigActivityConstructor for a Bluetooth widget under Robolectric, covering five areas:
 * seek bars reshaping the preview, saved settings setting the bars, a picked static set showing
 * until a bar moves, dialog choices being saved, and saving depending on the icon pack purchase.
 * Each test places a fresh widget on the shadow host and starts the constructor with its id and
 * the BLUETOOTH type. The preview bitmap is read from the settings_bg view. AsyncTasks run inline,
 * and the main looper is idled after steps that post work.
 */
package com.renvorio.wifiwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.renvorio.wifiwidget.activity.ConfigActivityConstructor;
import com.renvorio.wifiwidget.billing.IabHelper;
import com.renvorio.wifiwidget.model.BaseImage;
import com.renvorio.wifiwidget.model.Image;
import com.renvorio.wifiwidget.model.Logo;
import com.renvorio.wifiwidget.model.UniversalStateImage;
import com.renvorio.wifiwidget.model.WidgetConfig;
import com.renvorio.wifiwidget.model.WidgetType;
import com.renvorio.wifiwidget.widget.MyWidgetBluetooth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;


@RunWith(RobolectricTestRunner.class)
public class ConstructorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the file the constructor is expected to read and write, so values put here are what
     * it finds, and what it saves is checked here.
     */
    private final SharedPreferences sp = app.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
    private int id;

    @Before
    public void placeWidget() {
        // Runs each AsyncTask on the calling thread; the result still comes back through the main
        // looper, which the tests idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MyWidgetBluetooth.class, R.layout.widget);
    }

    @After
    public void notBought() {
        // The bought flag is set through a static method, so without this reset it would carry
        // into the next test.
        IabHelper.setBought("iconspack", false);
    }

    /**
     * The given intent gets the widget id and BLUETOOTH type added. setup runs create, start and
     * resume, and the idle lets posted work finish before the test reads views.
     */
    private ConfigActivityConstructor start(Intent intent) {
        ConfigActivityConstructor activity = Robolectric.buildActivity(ConfigActivityConstructor.class,
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                        .putExtra("KEY_WIDGET_TYPE", WidgetType.BLUETOOTH)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Bitmap preview(Activity activity) {
        // The preview must hold a BitmapDrawable, or the cast throws.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.settings_bg)).getDrawable()).getBitmap();
    }

    @Test
    public void barsChangeThePreview() {
        ConfigActivityConstructor activity = start(new Intent());
        assertEquals(255, Color.alpha(preview(activity).getPixel(0, 0)));

        ((SeekBar) activity.findViewById(R.id.radius_seekbar)).setProgress(100);
        // The top-left pixel is opaque at first; at radius 100 the rounding cuts that corner away,
        // so its alpha drops to 0.
        assertEquals(0, Color.alpha(preview(activity).getPixel(0, 0)));

        ((SeekBar) activity.findViewById(R.id.padding_seekbar)).setProgress(50);
        // Padding bar 50 is expected to give 64 pixels of padding on the preview.
        assertEquals(64, activity.findViewById(R.id.settings_bg).getPaddingLeft());

        ((SeekBar) activity.findViewById(R.id.editor_text_size_seekbar)).setProgress(100);
        TextView text = activity.findViewById(R.id.text_preview);
        // Text size bar 100 is expected to mean 30sp. getTextSize returns pixels, so at a
        // scaledDensity of 2 the check is 60.
        assertEquals(30 * activity.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
    }

    @Test
    public void aSavedImageSetsTheBars() {
        BaseImage saved = new BaseImage(0.5f, 0.05f, Color.WHITE, Color.BLUE, Color.WHITE, 0.6f);
        // Stored under construct plus the widget id, the key the constructor is expected to load
        // from on start.
        saved.put("construct" + id, sp);

        ConfigActivityConstructor activity = start(new Intent());

        assertEquals(100, ((SeekBar) activity.findViewById(R.id.radius_seekbar)).getProgress());
        assertEquals(50, ((SeekBar) activity.findViewById(R.id.stroke_seekbar)).getProgress());
        // The saved values must come back on the radius, stroke and Wi-Fi bars as 100, 50 and 40.
        assertEquals(40, ((SeekBar) activity.findViewById(R.id.wifi_seekbar)).getProgress());
        assertEquals(Color.BLUE, preview(activity).getPixel(128, 20));
    }

    @Test
    public void aStaticSetShowsUntilABarMoves() {
        ConfigActivityConstructor activity = start(new Intent());
        activity.findViewById(R.id.static_image_button).performClick();
        // The set picker reuses the list_logos id; the latest dialog is the one the button just
        // opened.
        AbsListView sets = ShadowDialog.getLatestDialog().findViewById(R.id.list_logos);
        View item = sets.getAdapter().getView(0, null, sets);
        item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // An item built straight from the adapter must measure 64dp tall; at density 1.5 that is
        // round(96.0) = 96 pixels.
        assertEquals(Math.round(64 * app.getResources().getDisplayMetrics().density), item.getMeasuredHeight());
        sets.performItemClick(null, 0, 0);
        Bitmap set = WidgetType.BLUETOOTH_STATIC_IMAGES[0].getImage(UniversalStateImage.BLUETOOTH_CONNECTED).getImage(app);
        // Picking position 0 must put the first set's connected image in the preview as it is,
        // with no constructed drawing.
        assertTrue(preview(activity).sameAs(set));

        ((SeekBar) activity.findViewById(R.id.wifi_seekbar)).setProgress(10);

        // Moving any bar drops the static set and redraws the constructed image, which is expected
        // to be 256 pixels wide.
        assertEquals(256, preview(activity).getWidth());
    }

    @Test
    public void choicesInTheDialogsAreSaved() {
        // Bought, so the add button saves instead of starting a purchase.
        IabHelper.setBought("iconspack", true);
        ConfigActivityConstructor activity = start(new Intent());
        Bitmap before = preview(activity);

        activity.findViewById(R.id.change_image_button).performClick();
        AbsListView logos = ShadowDialog.getLatestDialog().findViewById(R.id.list_logos);
        // Position 1 is expected to be BLUETOOTH2, checked against the saved inner image id below.
        logos.performItemClick(null, 1, 1);
        assertFalse(preview(activity).sameAs(before));

        activity.findViewById(R.id.color_button).performClick();
        // The first dialog asks which color to change; clicking the background entry opens the
        // picker, which then is the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_color_dialog_color_layout_bg).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPicker wheel = picker.findViewById(R.id.picker);
        wheel.setColor(Color.RED);
        // The saved color is compared with what the wheel reports after setColor, not with
        // Color.RED itself.
        int picked = wheel.getColor();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.static_image_button).performClick();
        AbsListView sets = ShadowDialog.getLatestDialog().findViewById(R.id.list_logos);
        // Set 2 is picked here; each state of the saved icon must then match that set's image for
        // the same state.
        sets.performItemClick(null, 2, 2);

        activity.findViewById(R.id.text_button).performClick();
        AlertDialog text = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) text.findViewById(R.id.choose_widget_text_edit_text)).setText("Desk");
        ((CheckBox) text.findViewById(R.id.choose_widget_text_checkbox)).setChecked(true);
        // Custom text with the checkbox on is expected to save as specified text, with show-text
        // turned on as well.
        text.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // One save must write the background color, logo, icon set and text together.
        activity.findViewById(R.id.add_button).performClick();

        BaseImage image = BaseImage.get("construct" + id, sp);
        assertEquals(Logo.BLUETOOTH2.getId(), image.getInnerImageId());
        assertEquals(picked, image.getBgColor());
        WidgetConfig config = new WidgetConfig(sp, id);
        UniversalStateImage set = WidgetType.BLUETOOTH_STATIC_IMAGES[2];
        for (String state : WidgetType.BLUETOOTH.getStates()) {
            Image saved = config.getIcon().getImage(state);
            assertTrue(saved.getImage(app).sameAs(set.getImage(state).getImage(app)));
        }
        assertEquals("Desk", config.getText());
        assertTrue(config.isShowSpecifiedText());
        assertTrue(config.isShowText());
    }

    @Test
    public void saveWhenUnpaidStartsThePurchaseAndSavesNothing() {
        ConfigActivityConstructor activity = start(new Intent());

        activity.findViewById(R.id.add_button).performClick();
        // Unpaid, the click must leave work queued on the main looper rather than saving at once;
        // idling runs it.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(sp.contains("is_constructed" + id));
        assertFalse(activity.isFinishing());
        // After that work nothing is marked constructed, the screen stays open, and the button
        // shows the buy label.
        assertEquals(app.getString(R.string.constr_buy), ((Button) activity.findViewById(R.id.add_button)).getText().toString());
    }

    @Test
    public void saveWhenBoughtWritesAFilePerStateAndUpdatesTheWidget() {
        IabHelper.setBought("iconspack", true);
        // Bluetooth is off, so the widget must draw the disabled-state image checked below.
        BluetoothAdapter.getDefaultAdapter().disable();
        WidgetConfig edited = new WidgetConfig(sp, id);
        edited.setText("Edited");
        // A config passed as key_config must keep its edited text through the save and switch the
        // button to the OK label.
        ConfigActivityConstructor activity = start(new Intent().putExtra("key_config", edited));
        assertEquals(app.getString(R.string.constr_ok), ((Button) activity.findViewById(R.id.add_button)).getText().toString());

        activity.findViewById(R.id.add_button).performClick();

        WidgetConfig config = new WidgetConfig(sp, id);
        assertTrue(config.isConstructed());
        assertEquals("Edited", config.getText());
        for (String state : WidgetType.BLUETOOTH.getStates()) {
            Image image = config.getIcon().getImage(state);
            // Each saved state image must report -1 as its id yet still load a bitmap.
            assertEquals(-1, image.getId(app));
            assertNotEquals(null, image.getImage(app));
        }
        // The files dir must hold exactly as many files as the type has states, and nothing else.
        assertEquals(WidgetType.BLUETOOTH.getStates().length, app.getFilesDir().listFiles().length);
        ImageView icon = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.widget_icon);
        assertTrue(((BitmapDrawable) icon.getDrawable()).getBitmap().sameAs(
                config.getIcon().getImage(UniversalStateImage.BLUETOOTH_DISABLED).getImage(app)));
        // The constructor itself ends with RESULT_OK and the widget id, which FakeConfigActivity
        // passes on to the host.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(activity.isFinishing());
    }
}
