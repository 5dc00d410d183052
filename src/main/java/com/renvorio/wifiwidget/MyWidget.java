/*
 * Renders each instance of a Wi-Fi toggle widget and switches Wi-Fi when its icon is tapped.
 * updateWidget builds the views from the current WifiManager state and signal level, plus the
 * per-widget preferences written by ConfigActivity, and attaches a broadcast back to this
 * provider. onReceive toggles Wi-Fi for that broadcast and redraws every instance for any
 * broadcast. It then lets the base class dispatch the standard widget callbacks. The static
 * preferences handle is reassigned on each render.
 */
package com.renvorio.wifiwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Arrays;

public class MyWidget extends AppWidgetProvider {

	final static String LOG_TAG = "myLogs";
	/**
	 * Reassigned in every updateWidget call, so rendering does not depend on onEnabled having run
	 * first.
	 */
	static SharedPreferences sp;
	Context c = null;
	/**
	 * Action of the tap broadcast; onReceive compares against it to decide whether to toggle
	 * Wi-Fi.
	 */
	public static String ACTION_WIDGET_RECEIVER = "ActionReceiverWidget";
	
	static int i = 0;
	
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		c=context;
		Log.d(LOG_TAG, "onEnabled");
		 sp = context.getSharedPreferences( ConfigActivity.WIDGET_PREF , 
				Context.MODE_PRIVATE );
		 
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Log.d(LOG_TAG, "onUpdate " + Arrays.toString(appWidgetIds));
		  
		
		for (int widgetID : appWidgetIds) {
			  updateWidget(context, appWidgetManager, widgetID);
		}
	
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		Log.d(LOG_TAG, "onDeleted " + Arrays.toString(appWidgetIds));
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		Log.d(LOG_TAG, "onDisabled");

	}
	
	public static void updateWidget(Context ctx,
			AppWidgetManager appWidgetManager, int widgetID) {
		  RemoteViews widgetView = new RemoteViews(ctx.getPackageName(),
		      R.layout.widget);
	
		  sp = ctx.getSharedPreferences( ConfigActivity.WIDGET_PREF , 
					Context.MODE_PRIVATE );
		  
		  WifiManager Wifi =(WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);	  
		  
		  // With 6 levels the result ranges from 0 to 5, matching the progress bar maximum of 5,
		  // so the strongest signal fills the bar.
		  int volume = (WifiManager.calculateSignalLevel(Wifi.getConnectionInfo().getRssi(), 6));
		  
		  widgetView.setProgressBar(R.id.progressBar1, 5, volume, false);
		  
		  // a tap on the icon broadcasts back to this provider to toggle Wi-Fi
		  Intent active = new Intent(ctx, MyWidget.class);
		  active.setAction(ACTION_WIDGET_RECEIVER);
		  // The key equals AppWidgetManager.EXTRA_APPWIDGET_ID, which onReceive reads back.
		  active.putExtra("appWidgetId",	widgetID);
		  
		  // Every state branch except WIFI_STATE_UNKNOWN and the default replaces this text.
		  widgetView.setTextViewText(R.id.tv, "xax" );
		  
		  // Image keys fall back to R.drawable.ic_launcher for a widget with nothing stored; the
		  // IMG_PASS image serves the unknown, enabling and disabling states alike.
		  switch (Wifi.getWifiState())
		  {
		  	case WifiManager.WIFI_STATE_DISABLED:
		  		Log.d(LOG_TAG, "update disable " + widgetID);
		  		widgetView.setTextViewText(R.id.tv, ctx.getResources().getText(R.string.wifi_off_text));
		  		widgetView.setImageViewResource(R.id.imageView1, sp.getInt(ConfigActivity.IMG_OFF + widgetID, R.drawable.ic_launcher));
		  		break;
		  	case WifiManager.WIFI_STATE_ENABLED:
		  		Log.d(LOG_TAG, "update enable " + widgetID);
		  		widgetView.setTextViewText(R.id.tv, ctx.getResources().getText(R.string.wifi_on_text));
		  		widgetView.setImageViewResource(R.id.imageView1, sp.getInt(ConfigActivity.IMG_ON + widgetID, R.drawable.ic_launcher));
		  		break;
		  	case WifiManager.WIFI_STATE_UNKNOWN:
		  		Log.d(LOG_TAG, "update unknown ");
		  		widgetView.setImageViewResource(R.id.imageView1, sp.getInt(ConfigActivity.IMG_PASS + widgetID, R.drawable.ic_launcher));
		  		break;
		  	case WifiManager.WIFI_STATE_DISABLING:
		  		Log.d(LOG_TAG, "update disabling " + widgetID);
		  		widgetView.setTextViewText(R.id.tv, ctx.getResources().getText(R.string.wifi_dising_text));
		  		widgetView.setImageViewResource(R.id.imageView1, sp.getInt(ConfigActivity.IMG_PASS + widgetID, R.drawable.ic_launcher));
		  		break;
		  	case WifiManager.WIFI_STATE_ENABLING:
		  		Log.d(LOG_TAG, "update enabling " + widgetID);
		  		widgetView.setTextViewText(R.id.tv, ctx.getResources().getText(R.string.wifi_ening_text));
		  		widgetView.setImageViewResource(R.id.imageView1, sp.getInt(ConfigActivity.IMG_PASS + widgetID, R.drawable.ic_launcher));
		  		break;
		  	
		  	default:
		  		break;
		  }
	
		PendingIntent actionPendingIntent = PendingIntent.getBroadcast(
				ctx, 0, active, 0);
		
		widgetView.setOnClickPendingIntent(R.id.imageView1, actionPendingIntent);

		
		// Stored as an int and widened to float for the sp size; 10 when the widget has no
		// TEXT_SIZE entry.
		float f = sp.getInt(ConfigActivity.TEXT_SIZE + widgetID, 10);
		widgetView.setTextViewTextSize(R.id.textView1, TypedValue.COMPLEX_UNIT_SP, f);
		
		// Defaults to true, so the label shows "Wi-Fi" unless the configuration stored false;
		// otherwise a single space replaces it.
		if (sp.getBoolean(ConfigActivity.TEXT + widgetID ,true)) {
			widgetView.setTextViewText(R.id.textView1, "Wi-Fi");
		} else {
			widgetView.setTextViewText(R.id.textView1," ");
		}
		
		// Only turns the bar on; when the flag is false or missing, visibility stays as declared
		// in R.layout.widget.
		if (sp.getBoolean(ConfigActivity.PROGRESS + widgetID ,false)) {
			widgetView.setViewVisibility(R.id.progressBar1, View.VISIBLE);
		}
		
		
		appWidgetManager.updateAppWidget(widgetID, widgetView);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.e(LOG_TAG, action.toString());
		WifiManager Wifi =(WifiManager) context.getSystemService(Context.WIFI_SERVICE);	

		// 0 when the intent has no extras, INVALID_APPWIDGET_ID when the extras lack the ID; the
		// value is only logged.
		int mAppWidgetId = 0;
		Bundle extras = intent.getExtras();
		if (extras != null) {
		    mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 
		    		AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		Log.d(LOG_TAG, "onRecieve2 " + action);
		Log.d(LOG_TAG, action);
		if (ACTION_WIDGET_RECEIVER.equals(action)) {
			Log.d(LOG_TAG, "onRecieve");
		    // setWifiEnabled returns before the switch completes, so the redraw below can show an
		    // enabling or disabling state.
		    if (Wifi.isWifiEnabled()) {
				 Wifi.setWifiEnabled(false);
			 } else {
			 	Wifi.setWifiEnabled(true);
			 }
		  } 
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			Log.d(LOG_TAG, "onRecieve state changedm id = " + mAppWidgetId);
		}
		
		// getClass() gives the runtime provider class; all of its instance IDs are redrawn for
		// every received action, not only for the tap.
		ComponentName thisAppWidget = new ComponentName(context.getPackageName(), getClass().getName());
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] ids = appWidgetManager.getAppWidgetIds(thisAppWidget);
	    
		for (int appWidgetID : ids) {
	      updateWidget(context, appWidgetManager, appWidgetID);
	    }
	    
		
		// Called last so the base class still routes standard widget broadcasts to onUpdate,
		// onDeleted, onEnabled and onDisabled.
		super.onReceive(context, intent);
	}
		
}
