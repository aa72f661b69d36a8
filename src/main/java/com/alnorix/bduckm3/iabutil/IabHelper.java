/*
 * startSetup binds the billing service, and its ServiceConnection stores the binder in mService,
 * which every later call uses. Queries and consumes each run on a new thread and post their
 * listener call through mMain. Purchases take two steps: launchPurchaseFlow stores the request
 * code and listener, and handleActivityResult matches and clears them. A call made before setup
 * connects, or after dispose or a disconnect, finds mService null and ends in a failure result
 * rather than a service call.
 */
package com.alnorix.bduckm3.iabutil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (version 3) for one-time products: binds it, queries
 * owned purchases and prices off the main thread, runs the buy flow and consumes. Listeners hear on the main thread.
 */
public class IabHelper {
    static final String TAG = "IabHelper";
    /**
     * Local response codes used alongside the service's own: UNAVAILABLE when no service is
     * reachable, ERROR when a call or parse throws; only 0 counts as success.
     */
    static final int UNAVAILABLE = 3, ERROR = 6;

    final Context mContext;
    final String mId;
    final Handler mMain = new Handler(Looper.getMainLooper());
    /**
     * Written on the main thread by the connection callbacks and read from worker threads; it is
     * null until connected and after a disconnect or dispose.
     */
    IInAppBillingService mService;
    ServiceConnection mConnection;
    /**
     * Only one purchase is pending at a time: a second launchPurchaseFlow overwrites the code and
     * listener of the first.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /** id names this game in the billing log. */
    public IabHelper(Context context, String id) {
        mContext = context;
        mId = id;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Checked before binding, so a device with no matching service gets UNAVAILABLE (3),
        // posted to the main thread like the other async results.
        if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            mMain.post(() -> listener.onIabSetupFinished(new IabResult(UNAVAILABLE, "Billing service unavailable on device.")));
            return;
        }
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                mService = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    // Any exception here becomes ERROR, and every nonzero response then gets the
                    // not-supported message below.
                    response = mService.isBillingSupported(3, mContext.getPackageName(), "inapp");
                } catch (Exception e) {
                    response = ERROR;
                }
                Log.d(TAG, "Billing set up, response " + response);
                listener.onIabSetupFinished(new IabResult(response, response == 0 ? "Setup successful." : "Billing v3 not supported."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> skus, final QueryInventoryFinishedListener listener) {
        new Thread(() -> {
            Inventory inventory = new Inventory();
            IabResult result;
            try {
                // No continuation token is passed or read back, so the inventory holds only what
                // this one call returns.
                Bundle owned = mService.getPurchases(3, mContext.getPackageName(), "inapp", null);
                int response = owned.getInt("RESPONSE_CODE");
                if (response == 0) {
                    for (String json : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                        Purchase purchase = new Purchase(json);
                        // Keyed by product id, so a second purchase of the same id replaces the
                        // first.
                        inventory.mPurchases.put(purchase.mSku, purchase);
                    }
                }
                // Details are requested only when purchases succeeded, and their response code
                // then replaces the purchases' code in the result.
                if (response == 0 && querySkuDetails) {
                    Bundle ask = new Bundle();
                    // Copied because the Bundle needs an ArrayList; skus is read only on this
                    // branch, so it may be null when details are not requested.
                    ask.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
                    Bundle details = mService.getSkuDetails(3, mContext.getPackageName(), "inapp", ask);
                    response = details.getInt("RESPONSE_CODE");
                    if (response == 0) {
                        for (String json : details.getStringArrayList("DETAILS_LIST")) {
                            SkuDetails sku = new SkuDetails(json);
                            inventory.mDetails.put(sku.mSku, sku);
                        }
                    }
                }
                result = new IabResult(response, response == 0 ? "Inventory refresh successful." : "Error refreshing inventory.");
            } catch (Exception e) {
                // Catches a null mService and malformed JSON alike; the inventory, possibly partly
                // filled, is still delivered with the ERROR result.
                result = new IabResult(ERROR, "Error refreshing inventory: " + e);
            }
            final IabResult done = result;
            mMain.post(() -> listener.onQueryInventoryFinished(done, inventory));
        }).start();
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(() -> {
            int response;
            try {
                // Uses the token parsed from the purchase JSON; a thrown call, including one on an
                // unbound service, reports ERROR.
                response = mService.consumePurchase(3, mContext.getPackageName(), purchase.mToken);
            } catch (Exception e) {
                response = ERROR;
            }
            final IabResult result = new IabResult(response, (response == 0 ? "Consumed " : "Error consuming ") + purchase.mSku);
            mMain.post(() -> listener.onConsumeFinished(purchase, result));
        }).start();
    }

    /**
     * Runs on the caller's thread and, unlike the async calls, reports its early failures to the
     * listener directly, not through mMain.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        if (mService == null) {
            listener.onIabPurchaseFinished(new IabResult(UNAVAILABLE, "Billing service unavailable."), null);
            return;
        }
        try {
            // Sends an empty developer payload; any nonzero response ends the flow before a screen
            // is started.
            Bundle buy = mService.getBuyIntent(3, mContext.getPackageName(), sku, "inapp", "");
            int response = buy.getInt("RESPONSE_CODE");
            if (response != 0) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku), null);
                return;
            }
            PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
            // Stored before starting the screen so handleActivityResult can match its answer.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            // Cleared so a later result with the same request code does not reach this listener a
            // second time.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(ERROR, "Failed to start the purchase: " + e), null);
        }
    }

    /** Reads the purchase screen's answer to the buy intent started by launchPurchaseFlow. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Results with another code, or with no purchase pending, are ignored, so the activity can
        // forward every result; otherwise the listener is cleared so it runs once per launch.
        if (requestCode != mRequestCode || listener == null) return;
        mPurchaseListener = null;
        // Example: no data gives ERROR (6), while data without a RESPONSE_CODE extra reads as 0.
        int response = data == null ? ERROR : data.getIntExtra("RESPONSE_CODE", 0);
        // Example: RESULT_CANCELED with code 0 becomes 1, while a nonzero code from the data is
        // kept whatever the result code.
        if (resultCode != Activity.RESULT_OK && response == 0) response = 1;
        Purchase purchase = null;
        try {
            // Parsed only on success; a missing extra, or JSON without productId or purchaseToken,
            // throws and gives ERROR with a null purchase.
            if (response == 0) purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
        } catch (Exception e) {
            response = ERROR;
        }
        listener.onIabPurchaseFinished(new IabResult(response, response == 0 ? "Purchase successful." : "Purchase failed."), purchase);
    }

    /** Logs a delivered purchase with its price under this game's id; nothing is sent anywhere. */
    public void sendBillingLog(String json, int price) {
        Log.d(TAG, "Billing log, id " + mId + ", price " + price + ": " + json);
    }

    public void dispose() {
        // mConnection is nulled after unbinding, so a second dispose does not unbind again.
        if (mConnection != null) mContext.unbindService(mConnection);
        mConnection = null;
        mService = null;
        mPurchaseListener = null;
    }
}
