// Stand-in for the store's product details (see IabHelper).
package com.renvorio.wifiwidget.billing;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
