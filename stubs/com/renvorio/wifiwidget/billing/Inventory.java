// Stand-in for the store's inventory (see IabHelper): the owned purchases and their SKU details.
package com.renvorio.wifiwidget.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return purchases.containsKey(sku) ? new SkuDetails(sku) : null;
    }
}
