/*
 * Holds the look of a Wi-Fi widget icon (corner radius, stroke, colors, glyph size and inner
 * glyph), saves it to SharedPreferences and restores it under a caller-chosen key prefix, and
 * draws it as a two-layer LayerDrawable. Layer 0 is a rounded GradientDrawable background and
 * layer 1 is a recolored glyph bitmap inset on top. Radius, stroke and glyph size are fractions
 * that become pixels only when multiplied by height, so setHeight must be called before
 * createDrawable or the change methods. The change methods edit layer 0 of a drawable built by
 * createDrawable in place.
 */
package com.renvorio.wifiwidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.wifi.WifiManager;

import java.io.Serializable;

public class WifiImage implements Serializable {
	private static final long serialVersionUID = -704646591538540836L;
	
	/**
	 * Key suffixes, each appended to the caller's prefix, so several images can share one
	 * SharedPreferences file without their keys colliding.
	 */
	private static String KEY_RADIUS="radius";
	private static String KEY_BG_COLOR="bg_color";	
	private static String KEY_WIFI_COLOR="wifi_color";
	private static String KEY_STROKE_COLOR="stroke_color";
	private static String KEY_STROKE_SIZE="stroke_size";
	private static String KEY_WIFI_SIZE="wifi_size";
	private static String KEY_WIFI_INNER="inner_image";
	
	
	/**
	 * radius, strokeSize and wifiSize are fractions of height, not pixels.
	 */
	private float radius=0;
	private float strokeSize=0;
	private float wifiSize=0;
    private int strokeColor=0;
    private int bgColor=0;
    private int wifiColor=0;
    /**
     * Pixel size that the fractions are scaled by; the constructor and get never set it, so it
     * stays 0 until setHeight is called.
     */
    private int height=0;
    
    private WifiInnerImage wifiInnerImage=WifiInnerImage.WIFI4;

    public WifiImage (float radius, float strokeSize,
            int strokeColor, int bgColor, int wifiColor, float wifiSize) {
        super();
        this.radius = radius;
        this.strokeSize = strokeSize;
        
        this.strokeColor = strokeColor;
        this.bgColor = bgColor;
        this.wifiColor = wifiColor;
        this.wifiSize=wifiSize;
    }

    public float getWifiSize() {
		return wifiSize;
	}

	public void setWifiSize(float wifiSize) {
		this.wifiSize = wifiSize;
	}
	

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	

	public float getRadius() {
        return radius;
    }

    public void setRadius (float radius) {
        this.radius = radius;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor (int bgColor) {
        this.bgColor = bgColor;
    }

    public int getWifiColor() {
        return wifiColor;
    }

    public void setWifiColor(int wifiColor) {
        this.wifiColor = wifiColor;
    }

    public float getStrokeSize() {
        return strokeSize;
    }

    public void setStrokeSize(float strokeSize) {
        this.strokeSize = strokeSize;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }
    
    /**
     * Writes all seven values under prefixed keys and commits synchronously; height is not stored,
     * so a restored image needs setHeight again.
     */
    public void put(String key, SharedPreferences sp) {
    	sp.edit().putFloat(key+KEY_RADIUS, radius).putInt(key+KEY_BG_COLOR, bgColor).putInt(key+KEY_WIFI_COLOR, wifiColor).
    	putInt(key+KEY_STROKE_COLOR, strokeColor).putFloat(key+KEY_STROKE_SIZE, strokeSize).putFloat(key+KEY_WIFI_SIZE, wifiSize).putInt(key+KEY_WIFI_INNER, wifiInnerImage.getId()).commit();
    }
    
    /**
     * Reads each value back and uses a default where it is absent: radius 0.5, stroke 0.03, glyph
     * size 0.6, white glyph and stroke, a fixed background color, and glyph id 0, which fromId
     * maps to WIFI4.
     */
    static public WifiImage get(String key, SharedPreferences sp) {
    	float r=sp.getFloat(key+KEY_RADIUS, .5f);
    	int bgc=sp.getInt(key+KEY_BG_COLOR, Color.parseColor("#ff4dc2cd"));
    	int wfc=sp.getInt(key+KEY_WIFI_COLOR, Color.WHITE);
    	int sc=sp.getInt(key+KEY_STROKE_COLOR, Color.WHITE);
    	float ss=sp.getFloat(key+KEY_STROKE_SIZE, 0.03f);
    	float ws=sp.getFloat(key+KEY_WIFI_SIZE, 0.6f);
    	final WifiInnerImage wifiInner=WifiInnerImage.fromId(sp.getInt(key+KEY_WIFI_INNER, 0));
    	final WifiImage img=new WifiImage(r, ss, sc, bgc, wfc, ws);
    	img.setWifiInnerImage(wifiInner);
    	return img;
    }
    
    /**
     * Uses -1 as the default for the radius entry, so a stored radius of exactly -1 also reads as
     * not saved.
     */
    static public boolean isSaved(String key, SharedPreferences sp) {
    	float r=sp.getFloat(key+KEY_RADIUS, -1);
    	return -1!=r;
    }
    
    public Drawable createDrawable(Context context, int wifiState) {
    	float transparent=1.f;
    	// Decoded first with the on glyph; it is replaced below only when the inner image does not
    	// show state through transparency.
    	Bitmap bm=BitmapFactory.decodeResource(context.getResources(), wifiInnerImage.getOnId());
    	// wifiState follows the WifiManager.WIFI_STATE_* values
    	switch (wifiState) {
			case WifiManager.WIFI_STATE_DISABLING:
				if(!wifiInnerImage.isChangeTransparent()) bm=BitmapFactory.decodeResource(context.getResources(), wifiInnerImage.getOnoffId());
				transparent=.5f;
				break;
			case WifiManager.WIFI_STATE_DISABLED:
				if(!wifiInnerImage.isChangeTransparent()) bm=BitmapFactory.decodeResource(context.getResources(), wifiInnerImage.getOffId());
				transparent=.2f;
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				if(!wifiInnerImage.isChangeTransparent()) bm=BitmapFactory.decodeResource(context.getResources(), wifiInnerImage.getOnoffId());
				transparent=.5f;
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				if(!wifiInnerImage.isChangeTransparent()) bm=BitmapFactory.decodeResource(context.getResources(), wifiInnerImage.getOnId());
				transparent=1f;
				break;	
			default:
				if(!wifiInnerImage.isChangeTransparent()) bm=BitmapFactory.decodeResource(context.getResources(), wifiInnerImage.getOffId());
				transparent=.2f;
		}
    	// When the inner image has separate on, off and transitional bitmaps, the bitmap alone
    	// shows the state, so the alpha chosen above is dropped and the glyph stays opaque;
    	// otherwise alpha shows it: 1 enabled, 0.5 enabling or disabling, 0.2 disabled or unknown.
    	if(!wifiInnerImage.isChangeTransparent()) transparent=1.f;
        Drawable drawable1 = createBg();
        // The glyph is recolored to wifiColor with the state's alpha before it is wrapped as a
        // layer.
        Drawable drawable2 =  new BitmapDrawable(context.getResources(), ColorChanger.changeImageColor(bm, wifiColor, transparent));
        Drawable[] layers = new Drawable[2];
        layers[0] = drawable1;
        layers[1] = drawable2;

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // Insets the glyph layer so it spans wifiSize of the height: with height 200 and wifiSize
        // 0.6, margin is 0.4 and m = (int)(200*0.4/2) = 40 px on every side.
        float margin=1-wifiSize;
        int m=(int)(height*margin/2.);
        layerDrawable.setLayerInset(1, m, m, m, m);
        return layerDrawable;
    }
    
    public GradientDrawable createBg() {
        GradientDrawable gradientDrawable1 = getShape(radius, bgColor );
        // Replaces the corner radius that getShape set with a pixel value: radius 0.5 at height
        // 200 gives 100 px.
        gradientDrawable1.setCornerRadius(height*radius);
        return gradientDrawable1;
    }
    
    public GradientDrawable getShape(float radius, int color) {
        // Passing the same color three times makes the linear gradient a solid fill.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{color,color,color});
        // Stroke width is cut to whole pixels: 0.03 at height 200 gives 6, and below a height of
        // 34 px it becomes 0.
        gradientDrawable.setStroke((int)(height*strokeSize), strokeColor);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

    public void changeRadius(LayerDrawable layerDrawable) {
        // Layer 0 must be the GradientDrawable that createBg made; any other drawable there throws
        // ClassCastException.
        GradientDrawable drawable = (GradientDrawable) layerDrawable.getDrawable(0);
        drawable.setCornerRadius(radius*height);
    }

    public void changeStrokeSize (LayerDrawable layerDrawable) {
    	// The radius is set again first, so the shape shows both the current radius and the new
    	// stroke.
    	changeRadius(layerDrawable);
        GradientDrawable drawable = (GradientDrawable) layerDrawable.getDrawable(0);
        drawable.setStroke((int)(height*strokeSize), strokeColor);
    }

	public WifiInnerImage getWifiInnerImage() {
		return wifiInnerImage;
	}

	public void setWifiInnerImage(WifiInnerImage wifiInnerImage) {
		this.wifiInnerImage = wifiInnerImage;
	}
}
