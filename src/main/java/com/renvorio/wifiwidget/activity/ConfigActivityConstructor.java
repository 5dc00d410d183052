/*
 * Reads the widget id, type and config from the start extras and sets a cancelled result up front.
 * It restores a previously saved BaseImage and its seekbar positions from "widget_pref". The
 * seekbars are wired to a SeekBarListener that holds the edited image and this activity, and the
 * preview is re-rendered on an AsyncTask. In-app billing starts in parallel: an inventory query
 * that finds "iconspack" marks it as bought and stores that flag in "widget_iap_pref". The main
 * button either starts the purchase flow or, once bought, renders every state to a PNG, saves the
 * icon into WidgetConfig and refreshes the matching widget provider.
 */
package com.renvorio.wifiwidget.activity;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvorio.wifiwidget.MyWidgetConstructor;
import com.renvorio.wifiwidget.OnChooseWifiImage;
import com.renvorio.wifiwidget.OnStaticImageChooseListener;
import com.renvorio.wifiwidget.R;
import com.renvorio.wifiwidget.billing.IabHelper;
import com.renvorio.wifiwidget.billing.IabResult;
import com.renvorio.wifiwidget.billing.Inventory;
import com.renvorio.wifiwidget.billing.Purchase;
import com.renvorio.wifiwidget.billing.SkuDetails;
import com.renvorio.wifiwidget.model.BaseImage;
import com.renvorio.wifiwidget.model.Image;
import com.renvorio.wifiwidget.model.Logo;
import com.renvorio.wifiwidget.model.UniversalStateImage;
import com.renvorio.wifiwidget.model.WidgetConfig;
import com.renvorio.wifiwidget.model.WidgetType;
import com.renvorio.wifiwidget.utils.BitmapHelper;
import com.renvorio.wifiwidget.utils.DialogHelper;
import com.renvorio.wifiwidget.utils.SeekBarListener;
import com.renvorio.wifiwidget.widget.MyWidget;
import com.renvorio.wifiwidget.widget.MyWidgetBluetooth;
import com.renvorio.wifiwidget.widget.MyWidgetInternetData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Icon editor of a widget: shape, colours, logo, static image set and text, with a preview. Saving
 * the icon needs the "iconspack" purchase.
 */
public class ConfigActivityConstructor extends BaseCrashCatcherActivity implements View.OnClickListener, ISeekBarParent {
	/**
	 * Key of the cached purchase flag, read at start so a bought user sees the save button before
	 * the inventory query returns.
	 */
	public static final String KEY_IS_BOUGHT = "KEY_IS_BOUGHT";
	public static final String LOG_TAG = "myLogs";
	/**
	 * Matches the literal 0 passed to launchPurchaseFlow, so onActivityResult forwards the
	 * purchase result to mHelper.
	 */
	public static final int REQUEST_CODE = 0;
	public static final String WIDGET_IMAGE = "image";
	public static final String TEXT = "checkedText";
	/**
	 * Stays invalid when the extras are missing, which makes onCreate close the activity.
	 */
	private int widgetID = AppWidgetManager.INVALID_APPWIDGET_ID;
	private WidgetType widgetType;
	private WidgetConfig widgetConfig;
	/**
	 * Carries the widget id back to the host for both the cancelled and the OK result.
	 */
	private Intent resultValue = null;
	private Button okButton = null;
	private SeekBar radiusSeekBar = null;
	private SeekBar strokeSeekBar = null;
	private SeekBar wifiSeekBar = null;
	private SeekBar paddingSeekBar = null;
	private SeekBar textSizeSeekBar = null;
	private ImageView wifiBgImageView = null;
	private TextView textPreview = null;
	private IabHelper mHelper;
	/**
	 * The image being edited. onCreate replaces it with the saved image for this widget if there
	 * is one, and the seekbar and colour callbacks change it in place.
	 */
	private BaseImage wifi = new BaseImage(0, 0,
			Color.WHITE, Color.parseColor("#00C4FF"), Color.WHITE, 0.9f);
	// the static image set chosen in place of the edited image, while enabled
	private UniversalStateImage staticImage = null;
	private boolean staticImageEnabled = false;
	/**
	 * Side length of the preview and saved bitmaps; onResume replaces it with the preview view's
	 * height.
	 */
	private int height = 128;
	private Purchase purchase;
	/**
	 * Product id for the purchase flow, overwritten with the id from the inventory's details when
	 * a purchase is found.
	 */
	private String sku = "iconspack";
	private boolean isBought = false;

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d( LOG_TAG, "onCreate config");

		Intent intent = getIntent();

		Bundle extras = intent.getExtras();
		if (extras != null) {
			widgetID = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			widgetType = (WidgetType) extras.getSerializable("KEY_WIDGET_TYPE");
			widgetConfig = (WidgetConfig) extras.getSerializable("key_config");
		}

		// Without a valid widget id there is nothing to configure, so the activity is closed.
		if (widgetID ==  AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}

		SharedPreferences sp = getSharedPreferences("widget_pref", MODE_PRIVATE);
		// A config passed in the extras takes priority; otherwise it is loaded from preferences by
		// widget id.
		if (widgetConfig == null) {
			widgetConfig = new WidgetConfig(sp, widgetID);
		}

		SharedPreferences ivapPref = getSharedPreferences("widget_iap_pref", MODE_PRIVATE);
		isBought = ivapPref.getBoolean(KEY_IS_BOUGHT, false);

		String base64EncodedPublicKey = getResources().getString(R.string.base65key);
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		mHelper.enableDebugLogging(true);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					Log.d("myLogs", "Problem setting up In-app Billing: " + result);
				}

				List<String> skus = new ArrayList<>();
				// On success with an "iconspack" purchase, the product id comes from its details.
				// The thanks dialog appears only if the cached flag was still false, and the flag
				// is saved so later launches start as bought.
				mHelper.queryInventoryAsync(true, skus, new IabHelper.QueryInventoryFinishedListener() {
					@Override
					public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
						if (result.isSuccess() && inventory.hasPurchase("iconspack")) {
							SkuDetails skuDetails = inventory.getSkuDetails("iconspack");
							sku = skuDetails.getSku();
							if (inventory.hasPurchase("iconspack")) {
								if (!isBought) {
									onBuy();
								}
								purchase = inventory.getPurchase("iconspack");
								okButton.setText(R.string.constr_ok);
								isBought = true;
								SharedPreferences p = getSharedPreferences("widget_iap_pref", MODE_PRIVATE);
								p.edit().putBoolean(KEY_IS_BOUGHT, true).commit();

							}
						}
					}
				});
			}
		});

		resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
		// With RESULT_CANCELED as the default, leaving by Back keeps the host from adding the
		// widget; the save path replaces it with RESULT_OK.
		setResult(RESULT_CANCELED, resultValue);

		setContentView(R.layout.config_constructor);

		okButton = (Button) findViewById(R.id.add_button);
		radiusSeekBar = (SeekBar) findViewById(R.id.radius_seekbar);
		strokeSeekBar = (SeekBar) findViewById(R.id.stroke_seekbar);
		wifiSeekBar = (SeekBar) findViewById(R.id.wifi_seekbar);
		paddingSeekBar = (SeekBar) findViewById(R.id.padding_seekbar);
		textSizeSeekBar = (SeekBar) findViewById(R.id.editor_text_size_seekbar);
		wifiBgImageView = (ImageView) findViewById(R.id.settings_bg);
		textPreview = (TextView) findViewById(R.id.text_preview);
		textPreview.setText(widgetConfig.getText());
		// 70 is the position the restore formula below gives for the default logo size of 0.9 (0.9
		// × 100 − 20).
		wifiSeekBar.setProgress(70);
		textSizeSeekBar.setProgress(widgetConfig.getTextSize());
		paddingSeekBar.setProgress(widgetConfig.getPadding());

		// The first logo for the widget type is the default inner image; a saved image below
		// overrides it.
		Logo logo = Logo.getLogos(widgetType).get(0);
		wifi.setInnerImage(logo.getImage());
		wifi.setInnerImageId(logo.getId());

		BaseImage loadedImg = BaseImage.get("construct" + widgetID, sp);
		// Each seekbar position is derived back from the stored value: with a max of 100, a radius
		// of 0.25 restores to 100 × 0.25 × 2 = 50.
		if (BaseImage.isSaved("construct" + widgetID, sp)) {

			// восстановить seekbar'ы
			radiusSeekBar.setProgress(
					(int)(radiusSeekBar.getMax() * loadedImg.getRadius() * 2));

			strokeSeekBar.setProgress(
					(int)(10 * (strokeSeekBar.getMax() * loadedImg.getStrokeSize())));

			wifiSeekBar.setProgress(
					(int)(loadedImg.getLogoSize() * 100 - 20));

			// восстановить картинку
			wifi = loadedImg;
		}

		// Created after the possible swap above, so the listener edits the restored image, not the
		// default one.
		SeekBarListener seekBarListener = new SeekBarListener(wifi, this);
		wifiSeekBar.setOnSeekBarChangeListener(seekBarListener);
		paddingSeekBar.setOnSeekBarChangeListener(seekBarListener);
		radiusSeekBar.setOnSeekBarChangeListener(seekBarListener);
		strokeSeekBar.setOnSeekBarChangeListener(seekBarListener);
		textSizeSeekBar.setOnSeekBarChangeListener(seekBarListener);

		okButton.setOnClickListener(this);
		findViewById(R.id.color_button).setOnClickListener(this);
		findViewById(R.id.change_image_button).setOnClickListener(this);
		findViewById(R.id.static_image_button).setOnClickListener(this);
		findViewById(R.id.text_button).setOnClickListener(this);

		// Until bought, the main button is restyled as a buy button and an info dialog explains
		// the purchase.
		if (!isBought) {
			okButton.setText(R.string.constr_buy);
			okButton.setBackgroundColor(getResources().getColor(R.color.action_bar_color));
			okButton.setTextColor(getResources().getColor(android.R.color.white));
			onNotBuyed();
		}

		// Returning true consumes a long press so it does not also count as a click.
		okButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

	}

	/**
	 * Renders only the type's first state as the preview. In static mode it uses that state's
	 * image from the chosen set, which is assigned before static mode is enabled.
	 */
	private void changeDrawable() {

		String state = widgetType.getStates()[0];
		final Bitmap bmp = staticImageEnabled ? staticImage.getImage(state).getImage(this)
				: drawState(state);

		// Called from the background DrawTask as well as from onResume, so the bitmap is handed to
		// the view on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				wifiBgImageView.setImageBitmap(bmp);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE) {
			mHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		// The view reports 0 before layout, in which case 256 is used.
		height = wifiBgImageView.getHeight();
		if (height == 0) {
			height = 256;
		}
		wifi.setHeight(height);
		changeDrawable();
		super.onResume();
	}

	private Bitmap drawState(String state) {
		// Builds the drawable for one state and rasterises it at the current height with the
		// image's stroke size.
		return MyWidgetConstructor.draw(wifi.createDrawable(this, state), height, wifi.getStrokeSize());
	}

	@Override
	public void setStaticImageEnabled(boolean enabled) {
		staticImageEnabled = enabled;
	}

	@Override
	public void draw() {
		// Rendering runs off the UI thread; changeDrawable posts the result back.
		new DrawTask().execute();
	}

	@Override
	public void setWidgetPadding(int padding) {
		wifiBgImageView.setPadding(padding, padding, padding, padding);
	}

	@Override
	public void setTextSize(float size) {
		textPreview.setTextSize(size);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_button:

				if (isBought) {
					// A chosen static set is saved as is; otherwise each state of the edited image
					// is rendered to "widget<id><state>.png" in the app's files directory.
					UniversalStateImage icon = staticImage;
					if (!staticImageEnabled) {
						Map<String, Image> images = new HashMap<>();
						for (String state : widgetType.getStates()) {
							String path = new File(getFilesDir(), "widget" + widgetID + state + ".png").getPath();
							try {
								BitmapHelper.saveToFile(drawState(state), path);
							} catch (IOException e) {
								// A failed write is only logged; the Image still points at that
								// path.
								Log.e(LOG_TAG, "Can't write " + path, e);
							}
							images.put(state, new Image(true, path));
						}
						icon = new UniversalStateImage(images);
					}

					// Padding and text size are taken from the seekbars at save time. The edited
					// image is stored under "construct" plus the id so reopening the editor
					// restores it.
					SharedPreferences sp = getSharedPreferences("widget_pref", MODE_PRIVATE);
					widgetConfig.setIcon(icon);
					widgetConfig.setPadding(paddingSeekBar.getProgress());
					widgetConfig.setTextSize(textSizeSeekBar.getProgress());
					widgetConfig.setIsConstructed(true);
					widgetConfig.saveTo(sp);
					wifi.put("construct" + widgetID, sp);

					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
					// Only the provider that matches the widget type is refreshed.
					switch (widgetType) {
						case WIFI:
							MyWidget.updateWidget(getApplicationContext(), appWidgetManager, widgetID);
							break;
						case BLUETOOTH:
							MyWidgetBluetooth.updateWidget(getApplicationContext(), appWidgetManager, widgetID);
							break;
						case NETWORK:
							MyWidgetInternetData.updateWidget(getApplicationContext(), appWidgetManager, widgetID);
							break;
					}

					setResult(RESULT_OK, resultValue);
					finish();
				} else {
					// After a successful purchase the button only switches to OK, so the user must
					// press it again to save.
					mHelper.launchPurchaseFlow(this, sku, 0, new IabHelper.OnIabPurchaseFinishedListener() {
						@Override
						public void onIabPurchaseFinished(IabResult result, Purchase info) {
							if (result.isSuccess()) {
								okButton.setText(R.string.constr_ok);
								isBought = true;
								SharedPreferences p = getSharedPreferences("widget_iap_pref", MODE_PRIVATE);
								p.edit().putBoolean(KEY_IS_BOUGHT, true).commit();
								onBuy();
							}
						}
					});
				}

				break;
			case R.id.color_button:
				// The three listeners handle background, stroke and logo colours, in the same
				// order as the three current colours passed last.
				DialogHelper.showColorsChangeDialog(this, new OnColorPickedListener() {
					@Override
					public void onPicked(int color) {
						wifi.setBgColor(color);
						redraw();
					}
				}, new OnColorPickedListener() {
					@Override
					public void onPicked(int color) {
						wifi.setStrokeColor(color);
						redraw();
					}
				}, new OnColorPickedListener() {
					@Override
					public void onPicked(int color) {
						wifi.setLogoColor(color);
						redraw();
					}
				}, wifi.getBgColor(), wifi.getStrokeColor(), wifi.getLogoColor());
				break;
			case R.id.change_image_button:
				// Choosing a logo edits the image and, through redraw, leaves static mode.
				DialogHelper.showLogoImagesDialog(this, widgetType, new OnChooseWifiImage() {
					@Override
					public void onChoose(Logo logo) {
						wifi.setInnerImage(logo.getImage());
						wifi.setInnerImageId(logo.getId());
						redraw();
					}
				});
				break;
			case R.id.static_image_button:
				DialogHelper.showStaticImagesDialog(this, widgetType, new OnStaticImageChooseListener() {
					@Override
					public void onChoose(UniversalStateImage universalStateImage) {
						staticImage = universalStateImage;
						setStaticImageEnabled(true);
						draw();
					}
				});
				break;
			case R.id.text_button:
				DialogHelper.showWidgetTextDialog(widgetType, this, new OnTextChoosedListener() {
					@Override
					public void onChoosed(String text, boolean checked) {
						// The text always turns on showing text, and it is saved only when the
						// icon is saved.
						widgetConfig.setText(text);
						widgetConfig.setShowSpecifiedText(checked);
						widgetConfig.setShowText(true);
						textPreview.setText(text);
					}
				});
				break;
			default: break;
		}
	}

	private void onBuy() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.thanks)
				.setTitle("Thanks!")
				.create()
				.show();
	}

	private void onNotBuyed() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.purchase)
				.setTitle("Info")
				.create()
				.show();
	}

	// an edit of the image shows the image again in place of a static set
	private void redraw() {
		setStaticImageEnabled(false);
		draw();
	}

	/**
	 * onPostExecute adds nothing, because changeDrawable already posts the bitmap to the UI
	 * thread.
	 */
	class DrawTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			changeDrawable();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	public interface OnColorPickedListener {
		void onPicked( int color);
	}

	public interface OnTextChoosedListener {
		void onChoosed(String text, boolean checked);
	}

}
