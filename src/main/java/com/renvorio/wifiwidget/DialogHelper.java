/*
 * Builds two modal dialogs from inflated layouts, and each one reports the user's pick through a
 * callback and then dismisses itself. The colour dialog links saturation, value and opacity bars
 * to a ColorPicker and sets them all to the previous colour. It returns the picker's colour when
 * the OK view is tapped. The image dialog turns each WifiInnerImage constant into a row of three
 * images and passes back the constant whose row was tapped.
 */
package com.renvorio.wifiwidget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;
import com.renvorio.wifiwidget.activity.ConfigActivityConstructor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DialogHelper {
	/**
	 * Shows dialog with set of colors for choose
	 */
	public static void showColorPicker( Context context, final ConfigActivityConstructor.OnColorPickedListener listener, int oldColor) {

		View v = View.inflate(context, R.layout.color_dialog, null);

		final Dialog dialog = new AlertDialog.Builder(context)
				.setView(v)
				.create();

		final ColorPicker colorPicker = (ColorPicker) v.findViewById(R.id.picker);
		colorPicker.setOldCenterColor(oldColor);

		SaturationBar sBar = (SaturationBar) v.findViewById(R.id.sbar);
		ValueBar vBar = (ValueBar) v.findViewById(R.id.vbar);
		OpacityBar opacityBar = (OpacityBar) v.findViewById(R.id.opacitybar);

		View button = v.findViewById(R.id.action_ok);

		// Attaching the bars makes them adjust the picker's colour, so the value read on OK
		// includes saturation, value and opacity changes.
		colorPicker.addSaturationBar(sBar);
		colorPicker.addValueBar(vBar);
		colorPicker.addOpacityBar(opacityBar);

		// The bars and the picker all start on the previous colour, so the dialog opens showing
		// the colour being edited.
		vBar.setColor(oldColor);
		sBar.setColor(oldColor);
		opacityBar.setColor(oldColor);
		colorPicker.setColor(oldColor);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				// The colour is read only when OK is tapped; closing the dialog any other way
				// never calls the listener.
				listener.onPicked(colorPicker.getColor());
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Shows dialog with all images for choose and helps to react on choose
	 */
	public static void showWifiImagesDialog(Context context, OnChooseWifiImage listener) {

		View view = View.inflate(context, R.layout.wifi_choose_dialog, null);

		ListView list = (ListView) view.findViewById(R.id.list_wifi);
		Dialog dialog = new AlertDialog.Builder(context)
				.setView(view)
				.create();

		// Rows are added in the order of this array, so list position i is values[i], which the
		// click listener relies on.
		final WifiInnerImage[] values = WifiInnerImage.values();

		ArrayList<Map<String, Object>> data = new ArrayList<>(values.length);
		Map<String, Object> item;

		for (int i = 0; i < values.length; i++) {
			item = new HashMap<>();
			item.put("ATTR_IMG_ON", values[i].getOnId());

			// For images flagged by isChangeTransparent, all three slots show the on image rather
			// than separate on-off and off images.
			if (values[i].isChangeTransparent()) {
				item.put("ATTR_IMG_ON_OFF", values[i].getOnId());
				item.put("ATTR_IMG_OFF", values[i].getOnId());
			} else {
				item.put("ATTR_IMG_ON_OFF", values[i].getOnoffId());
				item.put("ATTR_IMG_OFF", values[i].getOffId());
			}

			data.add(item);
		}

		// These keys bind in order to imageWifi1..3; SimpleAdapter binds the Integer resource ids
		// as image resources.
		String[] from = {
				"ATTR_IMG_ON",
				"ATTR_IMG_ON_OFF",
				"ATTR_IMG_OFF"
		};

		SimpleAdapter sAdapter = new SimpleAdapter(context, data, R.layout.wifi_image_item, from,
				new int[] {R.id.imageWifi1, R.id.imageWifi2, R.id.imageWifi3});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
				listener.onChoose(values[position]);
				dialog.dismiss();
			}
		});

		list.setAdapter(sAdapter);

		dialog.show();
	}

	/**
	 * Callback that receives the chosen WifiInnerImage constant.
	 */
	interface OnChooseWifiImage {
		void onChoose(WifiInnerImage d);
	}
}
