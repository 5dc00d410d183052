package com.renvorio.wifiwidget.model;

import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Класс, позволяющий хранить изображения для разного состояния элемента (присоединен, отсоединен и тп) в удобном виде.
 */
public class UniversalStateImage implements Serializable {

    //возможные варианты состояния элемента (wifi включен) (wifi выключен)
    public static final String WIFI_ENABLED = "WIFI_ENABLED", WIFI_ENABLING = "WIFI_ENABLING", WIFI_DISABLED = "WIFI_DISABLED",
            //(bluetooth выключен)
            BLUETOOTH_DISABLED = "BLUETOOTH_DISABLED",
            //(bluetooth включен)
            BLUETOOTH_ENABLED = "BLUETOOTH_ENABLED",
            BLUETOOTH_CONNECTED = "BLUETOOTH_CONNECTED",
            //(передача данных включена)
            NETWORK_ENABLED = "NETWORK_ENABLED",
            //(передача данных выключена)
            NETWORK_DISABLED = "NETWORK_DISABLED";

    //непосредственно хранилище изображений
    private Map<String, Image> images = new HashMap<>();

    public UniversalStateImage(Map<String, Image> images) {
        // The entries are copied, so later changes to the passed map do not affect this object.
        this.images.putAll(images);
    }

    //стандартные геттеры изображений
    public Image getImage(String state) {
        return images.get(state);
    }

    //возвращение любого из хранимых изображений
    public Image getAny(){
        // Which image is returned is unspecified because the map is a HashMap. An empty map throws
        // NoSuchElementException.
        return getImage(images.keySet().iterator().next());
    }

    //сохранение в редактор префов по заданному id: набор состояний и изображение для каждого состояния
    public void saveTo(SharedPreferences.Editor editor, int id){
        // The stored set of states is what loadFromPref iterates to find each per-state image.
        editor.putStringSet("iconSET" + id, images.keySet());
        for (String str : images.keySet()){
            // Every stored value must be non-null; a null Image here throws NullPointerException.
            images.get(str).saveTo(editor, id, str);
        }
    }

    //загрузка изображений из префов по заданному id
    public static UniversalStateImage loadFromPref(SharedPreferences preferences, int widgetID){
        // A missing set gives an empty map. A state whose path is missing or empty is loaded as a
        // null entry.
        Set<String> set = preferences.getStringSet("iconSET" + widgetID, new HashSet<String>());
        Map<String , Image> images = new HashMap<>();

        for (String str : set){
            images.put(str, Image.loadFromPref(preferences, widgetID, str));
        }

        return new UniversalStateImage(images);
    }
}
