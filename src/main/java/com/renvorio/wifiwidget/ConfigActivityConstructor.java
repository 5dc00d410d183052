package com.renvorio.wifiwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.renvorio.wifiwidget.billing.IabHelper;
import com.renvorio.wifiwidget.billing.IabResult;
import com.renvorio.wifiwidget.billing.Inventory;
import com.renvorio.wifiwidget.billing.Purchase;
import com.renvorio.wifiwidget.billing.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class ConfigActivityConstructor extends Activity implements View.OnClickListener {
	public static final String KEY_IS_BOUGHT = "KEY_IS_BOUGHT";
	public static final String LOG_TAG = "myLogs";
	public static final int REQUEST_CODE = 0;
	public static final String WIDGET_IMAGE = "image";
	public static final String TEXT = "checkedText";
	private static int max_radius = 50;
	private static int stroke_radius = 15;
	private static int min_wifi_size = 20;
	private static int max_wifi_size = 100;
	private int widgetID = AppWidgetManager.INVALID_APPWIDGET_ID;
	private Intent resultValue = null;
	private Button okButton = null;
	private Button changeWifiButton = null;
	private View colorBgButton = null;
	private View colorWifiButton = null;
	private View colorStrokeButton = null;
	private SeekBar radiusSeekBar = null;
	private SeekBar strokeSeekBar = null;
	private SeekBar wifiSeekBar = null;
	private ImageView wifiBgImageView = null;
	private IabHelper mHelper;
	private Bitmap wifiImage = null;
	private LayerDrawable wifiLayerDrawable;
	private WifiImage wifi = new WifiImage(0, 0,
			Color.WHITE, Color.parseColor("#00C4FF"), Color.WHITE, 0.9f);
	private int seekBarProgress = 0;
	private int seekBarMax = 0;
	private int height = 128;
	private Purchase purchase;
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
		}

		if (widgetID ==  AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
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
		setResult(RESULT_CANCELED, resultValue);

		setContentView(R.layout.config_constructor);

		okButton = (Button) findViewById(R.id.add_button);
		changeWifiButton = (Button) findViewById(R.id.change_image_button);
		colorBgButton = findViewById(R.id.color_button);
		colorWifiButton = findViewById(R.id.color_button2);
		colorStrokeButton  = findViewById(R.id.color_button3);
		radiusSeekBar = (SeekBar) findViewById(R.id.radius_seekbar);
		strokeSeekBar = (SeekBar) findViewById(R.id.stroke_seekbar);
		wifiSeekBar = (SeekBar) findViewById(R.id.wifi_seekbar);
		wifiBgImageView = (ImageView) findViewById(R.id.settings_bg);
		wifiImage =  ((BitmapDrawable) getResources().getDrawable(R.drawable.wifi4)).getBitmap();
		strokeSeekBar.setMax(100);
		wifiSeekBar.setProgress(70);
		wifiSeekBar.setMax(max_wifi_size - min_wifi_size + 1);

		WifiImage loadedImg = WifiImage.get("construct" + widgetID,
				getSharedPreferences("widget_pref", MODE_PRIVATE));
		if (WifiImage.isSaved("construct" + widgetID,
				getSharedPreferences("widget_pref", MODE_PRIVATE))) {

			// восстановить seekbar'ы
			radiusSeekBar.setProgress(
					(int)((float) radiusSeekBar.getMax() * loadedImg.getRadius() * 2));

			strokeSeekBar.setProgress(
					(int)(10 * ((float) strokeSeekBar.getMax() * loadedImg.getStrokeSize())));

			wifiSeekBar.setProgress(
					(int)((float) loadedImg.getWifiSize() * 100 - 20));

			// восстановить картинку
			wifi.setRadius(loadedImg.getRadius());
			wifi.setStrokeSize(loadedImg.getStrokeSize());
			wifi.setWifiSize(loadedImg.getWifiSize());
			wifi.setBgColor(loadedImg.getBgColor());
			wifi.setStrokeColor(loadedImg.getStrokeColor());
			wifi.setWifiColor(loadedImg.getWifiColor());
			wifi.setWifiInnerImage(loadedImg.getWifiInnerImage());

			new DrawTask().execute();

			updateColors();
		}

		radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged( SeekBar seekBar, int i, boolean b) { }

			@Override
			public void onStartTrackingTouch( SeekBar seekBar) { }

			@Override
			public void onStopTrackingTouch( SeekBar seekBar) {

				seekBarMax = seekBar.getMax();
				seekBarProgress = seekBar.getProgress();
				int hh = wifiBgImageView.getHeight();
				if (height != hh) {
					height = hh;
				}
				wifi.setHeight(height);
				wifi.setRadius( ((float) max_radius / 100)
						* ((float) seekBarProgress / (float) seekBarMax));
				wifi.changeRadius(wifiLayerDrawable);
				new DrawTask().execute();
			}
		});

		strokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged( SeekBar seekBar, int i, boolean b) { }

			@Override
			public void onStartTrackingTouch( SeekBar seekBar) { }

			@Override
			public void onStopTrackingTouch( SeekBar seekBar) {
				wifi.setStrokeSize( 0.1f * (float) seekBar.getProgress()
				/ (float) seekBar.getMax());
				wifi.changeStrokeSize(wifiLayerDrawable);
				new DrawTask().execute();
			}
		});

		wifiSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged( SeekBar seekBar, int i, boolean b) { }

			@Override
			public void onStartTrackingTouch( SeekBar seekBar) { }

			@Override
			public void onStopTrackingTouch( SeekBar seekBar) {
				float val = (float) (ConfigActivityConstructor.min_wifi_size +
									 seekBar.getProgress()) / 100;

				Log.e("TAG", "" + val);
				wifi.setWifiSize(val);
				new DrawTask().execute();
			}
		});

		okButton.setOnClickListener(this);
		colorBgButton.setOnClickListener(this);
		colorWifiButton.setOnClickListener(this);
		colorStrokeButton.setOnClickListener(this);
		changeWifiButton.setOnClickListener(this);

		if (!isBought) {
			okButton.setText(R.string.constr_buy);
			okButton.setBackgroundColor(getResources().getColor(R.color.action_bar_color));
			okButton.setTextColor(getResources().getColor(android.R.color.white));
			onNotBuyed();
		}

		updateColors();

		okButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

	}

	private void changeDrawable() {

		wifiLayerDrawable = (LayerDrawable) wifi.createDrawable(ConfigActivityConstructor.this, 3);

		final Bitmap bmp = MyWidgetConstructor.draw(wifiLayerDrawable, height, wifi.getStrokeSize());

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
		height = wifiBgImageView.getHeight();
		if (height == 0) {
			height = 256;
		}
		wifi.setHeight(height);
		changeDrawable();
		super.onResume();
	}

	public void updateColors() {
		colorBgButton.setBackgroundColor(wifi.getBgColor());
		colorWifiButton.setBackgroundColor(wifi.getWifiColor());
		colorStrokeButton.setBackgroundColor(wifi.getStrokeColor());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_button:

				if (isBought) {
					setResult(RESULT_OK, resultValue);

					SharedPreferences sp = getSharedPreferences("widget_pref", MODE_PRIVATE);
					wifi.put("construct" + widgetID, sp);

					WifiConfig wifiConfig = new WifiConfig(sp, widgetID);
					wifiConfig.setIsConstructed(true);
					wifiConfig.saveTo(sp);

					MyWidget.updateWidget(getApplicationContext(),
							AppWidgetManager.getInstance(getApplicationContext()), widgetID, true);

					finish();
				} else {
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
				DialogHelper.showColorPicker(ConfigActivityConstructor.this, new OnColorPickedListener() {
					@Override
					public void onPicked(int color) {
						wifi.setBgColor(color);
						new DrawTask().execute();
						updateColors();
					}
				}, wifi.getBgColor());
				break;
			case R.id.color_button2:
				DialogHelper.showColorPicker(ConfigActivityConstructor.this, new OnColorPickedListener() {
					@Override
					public void onPicked(int color) {
						wifi.setWifiColor(color);
						new DrawTask().execute();
						updateColors();
					}
				}, wifi.getWifiColor());
				break;
			case R.id.color_button3:
				DialogHelper.showColorPicker(ConfigActivityConstructor.this, new OnColorPickedListener() {
					@Override
					public void onPicked(int color) {
						wifi.setStrokeColor(color);
						new DrawTask().execute();
						updateColors();
					}
				}, wifi.getStrokeColor());
				break;
			case R.id.change_image_button:

				DialogHelper.showWifiImagesDialog(ConfigActivityConstructor.this,
						new DialogHelper.OnChooseWifiImage() {
					@Override
					public void onChoose(WifiInnerImage wifiInnerImage) {
						wifi.setWifiInnerImage(wifiInnerImage);
						new DrawTask().execute();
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

	interface OnColorPickedListener {
		void onPicked( int color);
	}

}
