/*
 * Parses productId and price from the service's JSON, throwing JSONException if either is missing;
 * the price stays display text, such as $1.99.
 */
package com.alnorix.bduckm3.iabutil;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details from the billing service: its id and its price as shown to the player. */
public class SkuDetails {
    final String mSku;
    final String mPrice;

    SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.getString("productId");
        mPrice = o.getString("price");
    }

    public String getPrice() {
        return mPrice;
    }
}
