/*
 * Checks billing through blmfour. Engine.playStore binds a billing service with products and owned
 * purchases before launch. A purchase is answered by feeding the store's reply to the saved buy
 * intent back into onActivityResult. Outcomes are read from the engine's InAppBillingResult and
 * cppPriceSet calls and from the IabHelper log.
 */
package com.alnorix.bduckm3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.PlayBillingService;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    @After
    public void forgetPrices() {
        // blmfour's price array is static, so it is reset to NONE after each test.
        Arrays.fill(blmfour.STRproductPrices, "NONE");
    }

    @Test
    public void launchGivesPricesAndConsumesWhatIsOwned() {
        PlayBillingService store = Engine.playStore();
        // Six products priced $1.99 to $6.99, matching the six prices cppPriceSet must receive.
        for (int i = 1; i <= 6; i++) store.addProduct("bd_gold_" + i, "$" + i + ".99");
        store.own("bd_gold_2");
        Engine.launch();
        Engine.settle();
        List<String> calls = Engine.calls();
        assertTrue(calls.toString(), calls.contains("cppPriceSet($1.99, $2.99, $3.99, $4.99, $5.99, $6.99)"));
        assertTrue(calls.toString(), calls.contains("InAppBillingResult(1)"));
        // An empty owned list after launch shows the owned product was consumed.
        assertTrue(store.getPurchases(3, "com.alnorix.bduckm3", "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
    }

    @Test
    public void purchaseUnpaidThenPaid() {
        PlayBillingService store = Engine.playStore();
        blmfour activity = Engine.launch().get();
        // Later checks skip the calls made during launch.
        int launched = Engine.calls().size();

        // The first buy is answered unpaid and cancelled; payNext makes the next answer a paid
        // one.
        activity.onActivityResult(blmfour.RC_BILLING, Activity.RESULT_CANCELED, store.answer(buy(activity, 0)));
        store.payNext();
        activity.onActivityResult(blmfour.RC_BILLING, Activity.RESULT_OK, store.answer(buy(activity, 2)));
        Engine.settle();

        assertEquals(List.of("InAppBillingResult(2)", "InAppBillingResult(1)"), billingResults(launched));
        // Index 2 buys bd_gold_3, and the delivered purchase is logged with its JSON and price.
        assertTrue(logged("IabHelper", "Billing log, id YOUR_GAME_ID, price 11000: \\{.*\"productId\":\"bd_gold_3\".*"));
    }

    @Test
    public void noBillingServiceFailsSetupAndPurchase() {
        // There is no playStore here, so no service resolves and setup reports response 3.
        blmfour activity = Engine.launch().get();
        assertTrue(Engine.calls().stream().noneMatch(c -> c.startsWith("cppPriceSet")));
        activity.purchaseIAB(2);
        Engine.settle();
        assertEquals(List.of("InAppBillingResult(2)"), billingResults(0));
        assertTrue(logged(blmfour.TAG, "Problem setting up in-app billing: .*\\(response 3\\)"));
        // The failed purchase never starts the purchase screen.
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
    }

    private static List<String> billingResults(int from) {
        List<String> calls = Engine.calls();
        return calls.subList(from, calls.size()).stream().filter(c -> c.startsWith("InAppBillingResult")).toList();
    }

    private static boolean logged(String tag, String regex) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.matches(regex));
    }

    /** The engine buys product i; returns the buy intent started for Play's purchase screen. */
    private static Intent buy(blmfour activity, int i) {
        activity.purchaseIAB(i);
        Engine.settle();
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(blmfour.RC_BILLING, request.requestCode);
        // Unwraps the intent saved in the buy PendingIntent, which store.answer turns into the
        // screen's reply.
        return shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
    }
}
