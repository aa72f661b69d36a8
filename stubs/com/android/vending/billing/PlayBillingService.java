// Stands in for Google Play's in-app billing service and its purchase screen, unpaid: it owns
// nothing for the player and a purchase comes back cancelled, unless a test's own call says otherwise.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlayBillingService extends IInAppBillingService.Stub {
    private final Context mContext;
    private final Map<String, String> mPrices = new HashMap<>();
    private final Map<String, Integer> mOwned = new HashMap<>(); // product id -> its order number
    private boolean mPayNext;
    private int mOrders;

    public PlayBillingService(Context context) {
        mContext = context;
    }

    /** Test only: the store sells sku at price. */
    public void addProduct(String sku, String price) {
        mPrices.put(sku, price);
    }

    /** Test only: a purchase of sku is left owned, not yet consumed. */
    public void own(String sku) {
        mOwned.put(sku, ++mOrders);
    }

    /** Test only: the next purchase is paid. */
    public void payNext() {
        mPayNext = true;
    }

    /** The purchase screen's answer to the buy intent it was started with. */
    public Intent answer(Intent buy) {
        Intent result = new Intent();
        if (!mPayNext) {
            return result.putExtra("RESPONSE_CODE", 1);
        }
        mPayNext = false;
        String sku = buy.getStringExtra("sku");
        own(sku);
        return result.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase(sku))
                .putExtra("INAPP_DATA_SIGNATURE", "");
    }

    private String purchase(String sku) {
        int n = mOwned.get(sku);
        return "{\"orderId\":\"order." + n + "\",\"packageName\":\"" + mContext.getPackageName() + "\",\"productId\":\""
                + sku + "\",\"purchaseTime\":" + System.currentTimeMillis()
                + ",\"purchaseState\":0,\"developerPayload\":\"\",\"purchaseToken\":\"token." + n + "\"}";
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
            if (mPrices.containsKey(sku)) {
                details.add("{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price\":\"" + mPrices.get(sku) + "\"}");
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", mOwned.containsKey(sku) ? 7 : 0);
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("sku", sku);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        for (String sku : mOwned.keySet()) {
            data.add(purchase(sku));
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        // Only INAPP_PURCHASE_DATA_LIST is filled here; Play's billing service also returns
        // INAPP_PURCHASE_ITEM_LIST and INAPP_DATA_SIGNATURE_LIST.
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // A token not of the form token.N throws here, where Play's billing service would answer
        // with a response code.
        return mOwned.values().remove(Integer.valueOf(purchaseToken.substring(6))) ? 0 : 8;
    }
}
