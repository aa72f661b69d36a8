/*
 * Parses the JSON on construction and throws JSONException unless productId and purchaseToken are
 * present; the token is used when consuming and the JSON is kept exactly as given.
 */
package com.alnorix.bduckm3.iabutil;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the billing service reports it, kept with its original JSON. */
public class Purchase {
    final String mSku;
    final String mToken;
    final String mJson;

    Purchase(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.getString("productId");
        mToken = o.getString("purchaseToken");
        mJson = json;
    }

    public String getSku() {
        return mSku;
    }

    public String getOriginalJson() {
        return mJson;
    }
}
