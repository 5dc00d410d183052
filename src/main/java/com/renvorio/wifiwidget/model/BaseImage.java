/*
 * Holds the look of a widget tile (corner radius, stroke, background and logo colours, logo size
 * and padding) and turns it into a Drawable. The sizes are fractions that createDrawable, createBg
 * and getShape multiply by height in pixels, so height must be set before drawing; at 0, every
 * pixel size is 0. put and get round-trip the fields under keys that start with a caller's prefix,
 * and get rebuilds the logo image from the stored id through Logo. changeRadius and
 * changeStrokeSize patch the background layer of a LayerDrawable from createDrawable after the
 * matching setter.
 */
package com.renvorio.wifiwidget.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import java.io.Serializable;

/**
 * Класс, описывающий изображение виджета. Содержит параметры отображения основы (bg) и логотипа (logo).
 */

public class BaseImage implements Serializable {

    /**
     * Suffixes appended to the caller's prefix, so several images can share one preferences file;
     * the WIFI keys hold the logo's colour and size.
     */
    private static final String KEY_RADIUS = "radius";
    private static final String KEY_WIFI_SIZE = "wifi_size";
    private static final String KEY_BG_COLOR = "bg_color";
    private static final String KEY_WIFI_COLOR = "wifi_color";
    private static final String KEY_WIFI_INNER = "inner_image";
    private static final String KEY_STROKE_COLOR = "stroke_color";
    private static final String KEY_STROKE_SIZE = "stroke_size";
    private static final String KEY_PADDING = "padding";
    private static final String KEY_WIFI_INNER_IMAGE_ID = "inner_image_id";
    private static final long serialVersionUID = -704646591538540836L;
    //radius - радиус закругления углов (от 0 до 1), logoSize - размер логотипа (от 0 до 1),
    //height - высота основы в пикселях, bgColor - цвет основы, logoColor - цвет логотипа,
    //innerImageId - id изображения, которое будет использовать в качестве логотипа
    private float radius = 0, strokeSize = 0, logoSize = 0, padding = 0;
    /**
     * height is the base's side in pixels and is never written by put, so an object from get has
     * height 0 until setHeight is called.
     */
    private int strokeColor = 0, bgColor = 0, logoColor = 0, height = 0, innerImageId = 0;
    //внутренние изображения (для разных состояний BLUETOOTH, WIFI, NETWORK)
    private UniversalStateImage innerImage = null;

    public BaseImage(float radius, float strokeSize, int strokeColor, int bgColor, int logoColor, float logoSize) {
        this.radius = radius;
        this.strokeSize = strokeSize;
        this.strokeColor = strokeColor;
        this.bgColor = bgColor;
        this.logoColor = logoColor;
        this.logoSize = logoSize;
    }

    public int getInnerImageId() {
        return innerImageId;
    }

    public void setInnerImageId(int innerImageId) {
        this.innerImageId = innerImageId;
    }

    public float getLogoSize() {
        return logoSize;
    }

    public void setLogoSize(float logoSize) {
        this.logoSize = logoSize;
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

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getLogoColor() {
        return logoColor;
    }

    public void setLogoColor(int logoColor) {
        this.logoColor = logoColor;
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

    public float getPadding() {
        return padding;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    //сохранение параметров в префс
    public void put(String prefix, SharedPreferences sp) {
        // All keys go into one editor and are committed by a single apply; the logo is stored only
        // as innerImageId.
        SharedPreferences.Editor editor = sp.edit()
                .putFloat(prefix + KEY_RADIUS, radius)
                .putInt(prefix + KEY_BG_COLOR, bgColor)
                .putInt(prefix + KEY_WIFI_COLOR, logoColor)
                .putInt(prefix + KEY_STROKE_COLOR, strokeColor)
                .putFloat(prefix + KEY_STROKE_SIZE, strokeSize)
                .putFloat(prefix + KEY_WIFI_SIZE, logoSize)
                .putFloat(prefix + KEY_PADDING, padding)
                .putInt(prefix + KEY_WIFI_INNER_IMAGE_ID, innerImageId);
        editor.apply();
    }

    //статический метод для восстановления данных об объекте BaseImage из переданных префсов
    public static BaseImage get(String prefix, SharedPreferences sp) {
        // Each read falls back to a default when its key is missing: a fresh prefix gives radius
        // 0.5, stroke 0.03, logo 0.6 and padding 0.1 of the height, a white logo and stroke, and
        // logo id 0.
        float r = sp.getFloat(prefix + KEY_RADIUS, 0.5f);
        int bgc = sp.getInt(prefix + KEY_BG_COLOR, Color.parseColor("#ff4dc2cd"));
        int wfc = sp.getInt(prefix + KEY_WIFI_COLOR, 0xFFFFFFFF);
        int sc = sp.getInt(prefix + KEY_STROKE_COLOR, 0xFFFFFFFF);
        float ss = sp.getFloat(prefix + KEY_STROKE_SIZE, 0.03f);
        float ws = sp.getFloat(prefix + KEY_WIFI_SIZE, 0.6f);
        float pd = sp.getFloat(prefix + KEY_PADDING, 0.1f);
        int inId = sp.getInt(prefix + KEY_WIFI_INNER_IMAGE_ID, 0);
        // fromId maps id 0 to WIFI1 and any unknown id to WIFI4; the image set given to
        // setInnerImage below is the very instance that Logo constant holds.
        Logo wifiInner = Logo.fromId(inId);

        BaseImage img = new BaseImage(r, ss, sc, bgc, wfc, ws);
        img.setPadding(pd);
        img.setInnerImage(wifiInner.getImage());
        img.setInnerImageId(inId);

        return img;
    }

    //проверка сохранения
    public static boolean isSaved(String prefix, SharedPreferences sp) {
        // put always writes radius, so the -1 default comes back only when the key is absent; a
        // stored radius of exactly -1 would also read as not saved.
        float r = sp.getFloat(prefix + KEY_RADIUS, -1);
        return  -1 != r;
    }

    //программное создание Drawable
    public Drawable createDrawable(Context context, String state) {
        //вычисляем в зависимости от размера логотипа отступ для него в пикселях
        float margin = 1 - logoSize;
        // m is the inset on each side: with height 100 and logoSize 0.6, margin is 0.4 and m = 20,
        // so the logo is scaled to 60 x 60 and centred by 20 px insets.
        int m = (int) (height * margin / 2);
        Bitmap wifi = null;

        //приводим изображение логотипа к нужным размерам
        if (innerImage != null) {
            Image img = innerImage.getImage(state);
            if (img != null) {
                wifi = img.getImage(context);
                // The side height - 2m must be positive, since createScaledBitmap rejects a zero
                // size.
                wifi = Bitmap.createScaledBitmap(wifi, height - m * 2, height - m * 2, true);
            }
        }

        //вычисление прозрачности для выбранного состояния
        float trans = WidgetType.getAlphaForState(state);

        //создаем основу
        Drawable bg = createBg();

        // With no image set, or none for this state, the plain background is returned rather than
        // a LayerDrawable.
        if (wifi != null) {
            //если логотип вообще есть, то
            //конвертируем его в Drawable
            Drawable wifiDr = new BitmapDrawable(context.getResources(), wifi);

            //приводим к нужному цвету и прозрачности с учетом прозрачности для выбранного состояния
            int color = Color.rgb(Color.red(logoColor), Color.green(logoColor), Color.blue(logoColor));
            // The tint drops the colour's alpha so SRC_ATOP paints opaque over the logo's shape;
            // opacity is then the colour's alpha times the state factor, e.g. 255 × 0.3 for
            // WIFI_DISABLED gives 76, and an unknown state gives 0.
            wifiDr.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            wifiDr.setAlpha((int) (Color.alpha(logoColor) * trans));

            //и кладем в LayerDrawable
            Drawable[] drawables = {bg, wifiDr};
            LayerDrawable layerDrawable = new LayerDrawable(drawables);
            // Layer 1 is the logo; insetting it by m on every side centres it over the background
            // in layer 0.
            layerDrawable.setLayerInset(1, m, m, m, m);

            bg = layerDrawable;
        }

        return bg;
    }

    //функция для создания основы заданных параметров (с учетом радиуса скругления углов и высоты основы)
    public GradientDrawable createBg() {
        GradientDrawable wifiBg = getShape(radius, bgColor);
        // getShape was given the fractional radius; this replaces it with pixels, e.g. 0.5 × 100 =
        // 50 px.
        wifiBg.setCornerRadius(height * radius);
        return wifiBg;
    }

    //создает основу нужной формы и цвета
    public GradientDrawable getShape(float size, int color) {
        // Three copies of one colour make a solid fill; the stroke width is height × strokeSize
        // truncated, e.g. 100 × 0.03 = 3 px.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{color, color, color});
        gradientDrawable.setStroke((int) (height * strokeSize), strokeColor);
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(size);
        return gradientDrawable;
    }

    public void changeRadius(LayerDrawable layerDrawable) {
        // Layer 0 must be a GradientDrawable, as in the LayerDrawable createDrawable builds; this
        // reapplies the current radius in pixels.
        GradientDrawable drawable = (GradientDrawable) layerDrawable.getDrawable(0);
        drawable.setCornerRadius(radius * height);
    }

    public void changeStrokeSize(LayerDrawable layerDrawable) {
        // Refreshes the radius too, then the stroke with the current width and colour, so a new
        // stroke colour also shows.
        changeRadius(layerDrawable);
        GradientDrawable drawable = (GradientDrawable) layerDrawable.getDrawable(0);
        drawable.setStroke((int) (height * strokeSize), strokeColor);
    }

    public UniversalStateImage getInnerImage() {
        return innerImage;
    }

    public void setInnerImage(UniversalStateImage innerImage) {
        this.innerImage = innerImage;
    }
}
