/*
 * Builds and shows the app's AlertDialogs for picking a logo, an animated static image, a color or
 * the widget text, and reports each choice through the caller's listener. Every method inflates
 * its layout, finds its views, wires click handlers and shows the dialog. Item-click handlers call
 * the listener before they dismiss the dialog. showColorsChangeDialog opens a small chooser whose
 * three rows each open showColorPicker, sharing an int array so a picker always starts from the
 * latest background, stroke or logo color. The methods are static and keep no state between calls.
 */
package com.renvorio.wifiwidget.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;
import com.renvorio.wifiwidget.OnChooseWifiImage;
import com.renvorio.wifiwidget.OnStaticImageChooseListener;
import com.renvorio.wifiwidget.R;
import com.renvorio.wifiwidget.activity.ConfigActivityConstructor;
import com.renvorio.wifiwidget.model.Logo;
import com.renvorio.wifiwidget.model.UniversalStateImage;
import com.renvorio.wifiwidget.model.WidgetType;

import java.util.ArrayList;

public class DialogHelper {

    /**
     * Shows one grid cell per Logo of the given type and hands the tapped Logo to the listener,
     * then closes the dialog.
     */
    public static void showLogoImagesDialog(final Context context, final WidgetType type, final OnChooseWifiImage listener) {
        final View dialogView = View.inflate(context, R.layout.wifi_choose_dialog, null);

        AbsListView listLogos = (AbsListView) dialogView.findViewById(R.id.list_logos);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(R.string.icon_choose_dialog_title);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        // The dialog is created before the item listener is attached because that listener
        // captures it in order to dismiss it after a choice.
        final AlertDialog dialog = dialogBuilder.create();

        // The same list backs the adapter and the click handler, so the clicked position i indexes
        // the Logo that was drawn in that cell.
        final ArrayList<Logo> values = Logo.getLogos(type);

        ArrayAdapter<Logo> gridAdapter = new ArrayAdapter<Logo>(context, R.layout.wifi_image_item, values) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View viewItem = View.inflate(context, R.layout.wifi_image_item, null);

                // Each cell's bitmap is the image returned by getAny() on the item's image,
                // wrapped in a BitmapDrawable so it can be tinted.
                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), getItem(position).getImage().getAny().getImage(context));
                int color;
                // The getColor overload that takes a Theme exists from API 23; older devices use
                // the one-argument overload, and both resolve the same accent color.
                if (Build.VERSION.SDK_INT >= 23) {
                    color = context.getResources().getColor(R.color.colorAccent, null);
                } else {
                    color = context.getResources().getColor(R.color.colorAccent);
                }
                // The accent color and the drawable go to BitmapHelper.tintBitmap before the
                // drawable is placed in the ImageView, so every logo shows in one color.
                BitmapHelper.tintBitmap(bitmapDrawable, color);

                ImageView imageView = (ImageView) viewItem.findViewById(R.id.image);
                imageView.setImageDrawable(bitmapDrawable);

                return viewItem;
            }
        };

        listLogos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The listener runs first and the dialog is dismissed after, so the callback sees
                // the chosen Logo before the dialog goes away.
                listener.onChoose(values.get(i));
                dialog.dismiss();
            }
        });

        listLogos.setAdapter(gridAdapter);

        dialog.show();
    }

    /**
     * Shows each static image of the type as an animation that steps through one frame per widget
     * state, and passes the tapped image to the listener.
     */
    public static void showStaticImagesDialog(final Context context, final WidgetType type, final OnStaticImageChooseListener listener) {
        final View dialogView = View.inflate(context, R.layout.static_image_choose_dialog, null);

        AbsListView listLogos = (AbsListView) dialogView.findViewById(R.id.list_logos);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(R.string.icon_choose_dialog_title);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        final AlertDialog dialog = dialogBuilder.create();

        final UniversalStateImage[] values = type.getStaticImages();
        // Holds every animation that reached onPostExecute, so onDismiss can stop them all; it is
        // only touched in onPostExecute and onDismiss.
        final ArrayList<AnimationDrawable> animationDrawables = new ArrayList<>();
        ArrayAdapter<UniversalStateImage> staticImageArrayAdapter = new ArrayAdapter<UniversalStateImage>(context, R.layout.wifi_image_item, values) {

            @Override
            public View getView(final int position, View convertView, final ViewGroup parent) {
                final View viewItem = View.inflate(context, R.layout.wifi_image_item, null);

                // A fresh AnimationDrawable is created for each getView call and filled by that
                // call's own task.
                final AnimationDrawable animation = new AnimationDrawable();

                // Frames are loaded off the UI thread. The ImageView and the list are only touched
                // in onPostExecute, which runs on the UI thread.
                AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        for (String state : type.getStates()) {
                            // Loads the drawable for this state of the item at the cell's
                            // position; a null drawable is skipped, so a cell can end up with
                            // fewer frames than states.
                            Drawable drawable = context.getResources().getDrawable(getItem(position).getImage(state).getId(context));
                            if (drawable != null) {
                                // Each frame is shown for 300 ms, so with three states one cycle
                                // lasts 900 ms.
                                animation.addFrame(drawable, 300);
                            }
                            animation.start();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        animationDrawables.add(animation);
                        ImageView imageView = (ImageView) viewItem.findViewById(R.id.image);
                        imageView.setImageDrawable(animation);
                    }
                };

                asyncTask.execute();
                // The cell is returned at once with an empty ImageView; the animation appears when
                // the task's onPostExecute runs.
                return viewItem;
            }
        };

        listLogos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // values is an array, so the click position indexes it directly.
                listener.onChoose(values[i]);
                dialog.dismiss();
            }
        });

        // Runs on every dismissal, whether after a pick or after Cancel, so the animations are
        // stopped in both cases.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                for (AnimationDrawable a : animationDrawables) {
                    a.stop();
                }
            }
        });

        listLogos.setAdapter(staticImageArrayAdapter);
        dialog.show();
    }

    /**
     * oldC is the starting color and color1 and color2 fill two quick-pick swatches; the picked
     * color is only reported when OK is pressed.
     */
    public static void showColorPicker(final Context context, final ConfigActivityConstructor.OnColorPickedListener listener, int oldC, final int color1, final int color2) {

        final View dialogView = View.inflate(context, R.layout.color_dialog, null);
        final ColorPicker colorPicker = (ColorPicker) dialogView.findViewById(R.id.picker);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                .setTitle(R.string.color_picker_dialog_choose)
                .setView(dialogView)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // getColor reads the picker's current color, which already reflects the
                        // saturation, value and opacity bars attached below.
                        listener.onPicked(colorPicker.getColor());
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        AlertDialog dialog = dialogBuilder.create();

        // The old center color stays at oldC, so the user can compare it with the new color while
        // choosing.
        colorPicker.setOldCenterColor(oldC);
        final SaturationBar sBar = (SaturationBar) dialogView.findViewById(R.id.sbar);
        final ValueBar vBar = (ValueBar) dialogView.findViewById(R.id.vbar);
        final OpacityBar opacityBar = (OpacityBar) dialogView.findViewById(R.id.opacitybar);
        // The three bars are linked to the picker so that moving any of them changes the picker's
        // color.
        colorPicker.addSaturationBar(sBar);
        colorPicker.addValueBar(vBar);
        colorPicker.addOpacityBar(opacityBar);
        // The bars and the picker all start at oldC, so they agree before the user touches them.
        vBar.setColor(oldC);
        sBar.setColor(oldC);
        opacityBar.setColor(oldC);
        colorPicker.setColor(oldC);

        View color1image = dialogView.findViewById(R.id.color1);
        View color2image = dialogView.findViewById(R.id.color2);

        // The swatches show the two alternative colors passed in by the caller.
        color1image.setBackgroundColor(color1);
        color2image.setBackgroundColor(color2);

        color1image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a swatch moves the picker and all three bars to that color; nothing is
                // reported until OK.
                colorPicker.setColor(color1);
                vBar.setColor(color1);
                sBar.setColor(color1);
                opacityBar.setColor(color1);
            }
        });

        color2image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorPicker.setColor(color2);
                vBar.setColor(color2);
                sBar.setColor(color2);
                opacityBar.setColor(color2);
            }
        });

        dialog.show();
    }

    /**
     * Shows a chooser with background, stroke and logo rows, each with a circle preview of its
     * current color, and each row opens a color picker for that item.
     */
    public static void showColorsChangeDialog(final Context context, final ConfigActivityConstructor.OnColorPickedListener listenerBg, final ConfigActivityConstructor.OnColorPickedListener listenerStroke, final ConfigActivityConstructor.OnColorPickedListener listenerLogo, final int bgColor, final int strokeColor, final int logoColor) {
        final View colorTypeDialog = View.inflate(context, R.layout.choose_color_type_dialog, null);

        AlertDialog.Builder colorTypeDialogBuilder = new AlertDialog.Builder(context);
        colorTypeDialogBuilder.setTitle("Choose item");
        // OK only closes the chooser; each new color has already been reported through its own
        // listener when that picker's OK was pressed.
        colorTypeDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        colorTypeDialogBuilder.setView(colorTypeDialog);

        View colorLayoutBg = colorTypeDialog.findViewById(R.id.choose_color_dialog_color_layout_bg);
        View colorLayoutStroke = colorTypeDialog.findViewById(R.id.choose_color_dialog_color_layout_stroke);
        View colorLayoutLogo = colorTypeDialog.findViewById(R.id.choose_color_dialog_color_layout_logo);

        final View colorPreviewBg = colorTypeDialog.findViewById(R.id.choose_color_dialog_color_preview_bg);
        final View colorPreviewStroke = colorTypeDialog.findViewById(R.id.choose_color_dialog_color_preview_stroke);
        final View colorPreviewLogo = colorTypeDialog.findViewById(R.id.choose_color_dialog_color_preview_logo);

        // The previews start at the colors passed in and are replaced as new colors are picked.
        colorPreviewBg.setBackground(getColoredCircle(bgColor));
        colorPreviewStroke.setBackground(getColoredCircle(strokeColor));
        colorPreviewLogo.setBackground(getColoredCircle(logoColor));

        final AlertDialog colorDialog = colorTypeDialogBuilder.create();

        // Index 0 is background, 1 stroke and 2 logo; a final array is used so onPicked can
        // overwrite entries and later pickers open on the updated values.
        final int[] colors = new int[]{bgColor, strokeColor, logoColor};

        colorLayoutBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The background picker starts on colors[0] and offers stroke and logo as
                // swatches; if the stroke was just changed to red, red is offered here.
                DialogHelper.showColorPicker(context, new ConfigActivityConstructor.OnColorPickedListener() {
                    @Override
                    public void onPicked(int newColor) {
                        listenerBg.onPicked(newColor);
                        colors[0] = newColor;
                        colorPreviewBg.setBackground(getColoredCircle(newColor));
                    }
                }, colors[0], colors[1], colors[2]);
            }
        });

        colorLayoutStroke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stroke picker starts on colors[1] and offers the background and logo colors
                // as its two swatches.
                DialogHelper.showColorPicker(context, new ConfigActivityConstructor.OnColorPickedListener() {
                    @Override
                    public void onPicked(int newColor) {
                        listenerStroke.onPicked(newColor);
                        colors[1] = newColor;
                        colorPreviewStroke.setBackground(getColoredCircle(newColor));
                    }
                }, colors[1], colors[0], colors[2]);
            }
        });

        colorLayoutLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The logo picker starts on colors[2] and offers the stroke and background colors
                // as swatches.
                DialogHelper.showColorPicker(context, new ConfigActivityConstructor.OnColorPickedListener() {
                    @Override
                    public void onPicked(int newColor) {
                        listenerLogo.onPicked(newColor);
                        colors[2] = newColor;
                        colorPreviewLogo.setBackground(getColoredCircle(newColor));
                    }
                }, colors[2], colors[1], colors[0]);
            }
        });

        colorDialog.show();
    }

    /**
     * Builds a round preview drawable filled with one color.
     */
    private static Drawable getColoredCircle(int color) {
        // The gradient uses the same color at all three stops, so the radial fill is solid and the
        // oval shows a plain circle on a square view.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{color, color, color});
        gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gradientDrawable.setShape(GradientDrawable.OVAL);
        return gradientDrawable;
    }

    /**
     * Asks for free text and a checkbox flag, and passes both to the listener when OK is pressed.
     */
    public static void showWidgetTextDialog(final WidgetType widgetType, final Context context, final ConfigActivityConstructor.OnTextChoosedListener listener) {
        View dialogView = View.inflate(context, R.layout.choose_widget_text_dialog, null);

        final EditText editText = (EditText) dialogView.findViewById(R.id.choose_widget_text_edit_text);
        final CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.choose_widget_text_checkbox);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("Enter widget text");
        dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // isChecked is read even when the checkbox is hidden, so the listener then gets
                // its layout default state.
                listener.onChoosed(editText.getText().toString(), checkBox.isChecked());
                dialogInterface.dismiss();
            }
        });

        // WIFI and NETWORK show the checkbox with a label for their type; BLUETOOTH hides it with
        // INVISIBLE, which keeps its space in the layout; other types keep the layout's state.
        switch (widgetType) {
            case WIFI:
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setText(R.string.edit_widget_text_checkbox_text_wifi);
                break;
            case BLUETOOTH:
                checkBox.setVisibility(View.INVISIBLE);
                break;
            case NETWORK:
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setText(R.string.edit_widget_text_checkbox_text_network);
                break;
        }

        dialogBuilder.setView(dialogView);
        // Builder.show creates and shows the dialog in one step, since no reference to the dialog
        // is needed.
        dialogBuilder.show();
    }
}
