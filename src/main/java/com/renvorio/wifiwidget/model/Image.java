/*
 * Points to a picture either by drawable resource name or by file path, chosen by isFile. getImage
 * turns it into a Bitmap and getId into a resource id, both resolving names in the app's own
 * package. saveTo and loadFromPref round-trip both fields under keys built from a suffix and a
 * widget id.
 */
package com.renvorio.wifiwidget.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.renvorio.wifiwidget.utils.BitmapHelper;

import java.io.Serializable;

/**
 * Класс, хранящий изображение: имя ресурса или путь к файлу.
 */

public class Image implements Serializable {

    private static final String TAG = "TAG";

    private boolean isFile = false;
    private String path;//либо имя ресурса, либо путь к файлу

    public Image(boolean isFile, String path) {
        this.isFile = isFile;
        this.path = path;
    }

    //возвращение самого изображения
    public Bitmap getImage(Context context) {
        Bitmap bitmap;
        if (isFile) {
            bitmap = BitmapHelper.loadFromFile(path);
        } else {
            // getIdentifier gives 0 when no drawable has that name, so the miss is logged and null
            // returned; a found resource must be a BitmapDrawable for the cast below.
            int id = context.getResources().getIdentifier(path, "drawable", context.getPackageName());
            if (id == 0) {
                Log.e(TAG, "Can't found id of resource: " + path);
                bitmap = null;
            } else {
                BitmapDrawable bitmapDrawable = ((BitmapDrawable) context.getResources().getDrawable(id));
                bitmap = bitmapDrawable.getBitmap();
            }
        }

        return bitmap;
    }

    //сохранение в редактор префов
    public void saveTo(SharedPreferences.Editor editor, int id, String suffix) {
        // Keys are the literal prefix, then suffix, then id, e.g. suffix WIFI_ENABLED and id 7
        // give iconSET_IMAGE_PATHWIFI_ENABLED7; loadFromPref and WidgetConfig.delete build the
        // same form.
        editor.putString("iconSET" + "_IMAGE_PATH" + suffix + id, path);
        editor.putBoolean("iconSET" + "_IMAGE_IS_FILE" + suffix + id, isFile);
    }

    //функция пытается найти id изображения в приложении
    public int getId(Context context){
        int id;
        if (isFile){
            // -1 means no resource id: file images never have one, and a name not found (0) is
            // turned into -1 too.
            id = -1;
        }else {
            id = context.getResources().getIdentifier(path, "drawable", context.getPackageName());
            if (id == 0){
                Log.e(TAG, "Can't found id of resource: " + path);
                id = -1;
            }
        }

        return id;
    }

    //загрузка данных из префов
    public static Image loadFromPref(SharedPreferences preferences, int widgetID, String suffix) {
        String path = preferences.getString("iconSET" + "_IMAGE_PATH" + suffix + widgetID, "");
        boolean isFile = preferences.getBoolean("iconSET" + "_IMAGE_IS_FILE" + suffix + widgetID, false);

        // A missing or empty path yields null, so a stored state can come back with no picture.
        return path.isEmpty() ? null : new Image(isFile, path);
    }
}
