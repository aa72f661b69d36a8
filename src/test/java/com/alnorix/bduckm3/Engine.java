/*
 * Shared test helper. launch builds a blmfour through Robolectric's full lifecycle, playStore
 * registers a billing service for binding to resolve to, calls reads engine calls back from the
 * cocos2dcpp log tag, and settle lets background threads finish and drains the main looper. Tests
 * call settle after anything whose effect is posted, since Robolectric runs posted main-thread
 * work only when the looper is idled.
 */
package com.alnorix.bduckm3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.android.vending.billing.PlayBillingService;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The tests' side of the engine: it launches blmfour as the engine's host does and reads what the engine received. */
final class Engine {
    private Engine() {
    }

    /** Creates, starts and resumes blmfour, then lets what it started finish. */
    static ActivityController<blmfour> launch() {
        ActivityController<blmfour> controller = Robolectric.buildActivity(blmfour.class).setup();
        settle();
        return controller;
    }

    /** Launches blmfour and signs the player in to Play Games as the engine does. */
    static blmfour signedIn() {
        blmfour activity = launch().get();
        blmfour.GoogleLogIn();
        settle();
        return activity;
    }

    /** Puts a fresh, unpaid billing service stand-in where the app binds Google Play's billing service. */
    static PlayBillingService playStore() {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the same action and package that IabHelper binds, so both its service query and its
        // bind find this entry.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        // Without this entry, queryIntentServices comes back empty and setup reports the service
        // unavailable.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        PlayBillingService store = new PlayBillingService(app);
        // Binding that intent hands blmfour the store's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), store);
        return store;
    }

    /** The calls the engine received so far, as its stand-in logs them, e.g. "MultiStart(1)". */
    static List<String> calls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2dcpp")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** Waits for the threads and tasks blmfour starts and runs what they post to the main thread. */
    static void settle() {
        // Ten rounds of a 20 ms sleep followed by an idle, about 200 ms in all; background work
        // that takes longer is not waited for.
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
