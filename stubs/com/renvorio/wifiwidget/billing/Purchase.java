// Stand-in for the store's purchase record (see IabHelper).
package com.renvorio.wifiwidget.billing;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
