/*
 * IabHelper fills both maps on its worker thread before handing the inventory over. Lookups are by
 * product id, each id holds one entry, and the getters return null for an id that is not there.
 */
package com.alnorix.bduckm3.iabutil;

import java.util.HashMap;
import java.util.Map;

/** What a query found: the purchases owned and the details of the products asked for, by product id. */
public class Inventory {
    final Map<String, Purchase> mPurchases = new HashMap<>();
    final Map<String, SkuDetails> mDetails = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return mPurchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }

    public boolean hasDetails(String sku) {
        return mDetails.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return mDetails.get(sku);
    }
}
