/*
 * Lists the built-in logos, each tied to one WidgetType and a numeric id that BaseImage stores in
 * preferences and turns back into a logo with fromId. The constructor builds each logo's
 * UniversalStateImage from drawable names using the type's state list, and getLogos picks out the
 * logos of one type.
 */
package com.renvorio.wifiwidget.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Перечисление, хранящее логотипы для каждого типа виджета.
 */

public enum Logo {
    //id - номер логотипа (сохраняется в префах), задан вторым аргументом в конструкторе
    WIFI1(WidgetType.WIFI, 0, new String[]{"wifi1"}, new String[]{UniversalStateImage.WIFI_ENABLED}, true),
    WIFI2(WidgetType.WIFI, 1, new String[]{"wifi2"}, new String[]{UniversalStateImage.WIFI_ENABLED}, true),
    WIFI3(WidgetType.WIFI, 2, new String[]{"wifi3"}, new String[]{UniversalStateImage.WIFI_ENABLED}, true),
    WIFI4(WidgetType.WIFI, 3, new String[]{"wifi4"}, new String[]{UniversalStateImage.WIFI_ENABLED}, true),
    BLUETOOTH1(WidgetType.BLUETOOTH, 4, new String[]{"bluetooth1"}, new String[]{UniversalStateImage.BLUETOOTH_CONNECTED}, true),
    BLUETOOTH2(WidgetType.BLUETOOTH, 5, new String[]{"bluetooth2"}, new String[]{UniversalStateImage.BLUETOOTH_CONNECTED}, true),
    BLUETOOTH3(WidgetType.BLUETOOTH, 6, new String[]{"bluetooth3"}, new String[]{UniversalStateImage.BLUETOOTH_CONNECTED}, true),
    BLUETOOTH4(WidgetType.BLUETOOTH, 7, new String[]{"bluetooth4"}, new String[]{UniversalStateImage.BLUETOOTH_CONNECTED}, true),
    NETWORK1(WidgetType.NETWORK, 8, new String[]{"network1"}, new String[]{UniversalStateImage.NETWORK_ENABLED}, true),;

    private int id = 0;
    private UniversalStateImage image;
    private boolean changeTransparent = true;
    private WidgetType type;

    /**
     * With changeTransparent, ids[0] goes to every state of the type, leaving per-state looks to
     * the alpha from WidgetType.getAlphaForState; otherwise ids[i] goes to state names[i]. Every
     * constant above passes true, so WIFI1, for one, maps WIFI_ENABLED, WIFI_DISABLED and
     * WIFI_ENABLING all to wifi1.
     */
    Logo(WidgetType type, int id, String[] ids, String[] names, boolean changeTransparent) {
        this.changeTransparent = changeTransparent;
        this.id = id;
        this.type = type;

        Map<String, Image> map = new HashMap<>();
        if (changeTransparent) {
            //одно изображение на все состояния типа виджета
            String[] states = type.getStates();
            for (int i = 0; i < states.length; i++) {
                Image image = new Image(false, ids[0]);
                map.put(states[i], image);
            }
        } else {
            for (int i = 0; i < ids.length; i++) {
                Image image = new Image(false, ids[i]);
                map.put(names[i], image);
            }
        }

        this.image = new UniversalStateImage(map);
    }

    public UniversalStateImage getImage() {
        return image;
    }

    public boolean isChangeTransparent() {
        return changeTransparent;
    }

    public int getId() {
        return id;
    }

    /**
     * Enum constants are shared across the process, so changing an id changes what fromId matches
     * everywhere.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setChangeTransparent(boolean changeTransparent) {
        this.changeTransparent = changeTransparent;
    }

    public WidgetType getType() {
        return type;
    }

    //статический метод для нахождения объекта в перечислении по его id
    public static Logo fromId(int id) {
        Logo logo;
        // Linear search on each constant's current id; an id with no match, such as 9 or -1, falls
        // back to WIFI4.
        for (int i = 0; i < values().length; i++) {
            if (values()[i].getId() == id) {
                logo = values()[i];
                return logo;
            }
        }
        logo = WIFI4;
        return logo;
    }

    //статический метод для возвращение коллекции логотипов для данного типа виджета
    public static ArrayList<Logo> getLogos(WidgetType widgetType){
        ArrayList<Logo> logos = new ArrayList<>();

        // Keeps declaration order, so BLUETOOTH yields BLUETOOTH1 to BLUETOOTH4.
        for (Logo l : values()){
            if (l.getType().equals(widgetType)){
                logos.add(l);
            }
        }

        return logos;
    }
}
