/*
 * Covers blmfour's launch-time behaviour: what the engine is told first, country and language
 * handling, analytics events, started screens, toasts and small queries. Locale and network
 * country are set before each launch, and the After hook restores the locale. The two shadow
 * classes replace the analytics calls with entries in the static analytics list, so events can be
 * compared as text.
 */
package com.alnorix.bduckm3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

// Its own sandbox (see surefire's reuseForks): the shadows here see the analytics events that blmfour sends.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LaunchTest.FlurryEvents.class, LaunchTest.FirebaseEvents.class},
        instrumentedPackages = {"com.flurry.android", "com.google.firebase.analytics"})
public class LaunchTest {
    // Read once at class load, before any test changes it.
    private static final Locale DEFAULT_LOCALE = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(DEFAULT_LOCALE);
    }

    private static void networkCountry(String iso) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The country that launch reports comes from this network country code.
        shadowOf(tm).setNetworkCountryIso(iso);
    }

    @Test
    public void launchHandsTheEngineThePathLanguageAndCountry() {
        Locale.setDefault(Locale.US);
        networkCountry("us");
        Activity activity = Engine.launch().get();

        List<String> calls = Engine.calls();
        // The first three calls come in a fixed order: storage path, language, country.
        assertTrue(calls.toString(), calls.get(0).matches("StorageDirectory\\(/.*/Download\\)"));
        assertEquals("LanguageMy(en)", calls.get(1));
        assertEquals("ContryMy(us)", calls.get(2));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        // With country us, GetContry gives NO; with kr it gives YES, as the next test shows.
        assertEquals("NO", blmfour.GetContry());
    }

    @Test
    public void chineseAndKoreaAreTold() {
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        networkCountry("kr");
        Engine.launch();
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        // Two launches in one test; calls accumulate, so both languages appear.
        Engine.launch();

        List<String> calls = Engine.calls();
        assertTrue(calls.toString(), calls.contains("LanguageMy(zhs)"));
        assertTrue(calls.contains("LanguageMy(zht)"));
        // ContryKr(1) must come before ContryMy(kr).
        assertTrue(calls.indexOf("ContryKr(1)") < calls.indexOf("ContryMy(kr)"));
        assertEquals("YES", blmfour.GetContry());
    }

    // Shared by both shadows and cleared at the start of the test that reads it.
    static final List<String> analytics = new ArrayList<>();

    @Implements(FlurryAgent.class)
    public static class FlurryEvents {
        @Implementation
        protected static FlurryEventRecordStatus logEvent(String id, Map<String, String> params) {
            // Records the event id and the params map's text.
            analytics.add("Flurry " + id + " " + params);
            return FlurryEventRecordStatus.kFlurryEventRecorded;
        }
    }

    @Implements(FirebaseAnalytics.class)
    public static class FirebaseEvents {
        @Implementation
        protected void logEvent(String name, Bundle params) {
            // Reads only the Action and Label entries of the bundle.
            analytics.add("Firebase " + name + " " + params.getString("Action") + " " + params.getString("Label"));
        }
    }

    @Test
    public void sendEventReachesFlurryAndFirebase() {
        analytics.clear();
        Engine.launch().get().sendEvent("Stage", "Clear", "12");
        // Trace: sendEvent(Stage, Clear, 12) gives Flurry id StageClear with stage=12, and
        // Firebase name Stage with Action Clear and Label 12.
        assertEquals(Arrays.asList("Flurry StageClear {stage=12}", "Firebase Stage Clear 12"), analytics);
    }

    @Test
    public void linksAndShareStartTheirScreens() {
        Activity activity = Engine.launch().get();
        blmfour.RF_AD_ad("https://example.com/ad");
        blmfour.MoveToGooglePlayStore("com.example.game");
        blmfour.ReviewView();
        blmfour.ShareView();

        // Started screens come back newest first, so the share chooser, started last, is read
        // first; its share intent sits in EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        // The review link names this app's own package.
        assertEquals("market://details?id=com.alnorix.bduckm3", review.getDataString());
        assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());
        // RF_AD_ad opens its URL exactly as given.
        assertEquals("https://example.com/ad", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.alnorix.bduckm3"));
    }

    @Test
    public void messageShowToasts() {
        Engine.launch();
        blmfour.MessageShow("hello");
        Engine.settle();
        // Checked after settle, so a posted toast is counted too.
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoForTheEngine() {
        Activity activity = Engine.launch().get();
        assertSame(activity, blmfour.getActivity());
        // getVersionStr reads 1.0_1 in this build.
        assertEquals("1.0_1", blmfour.getVersionStr());
        assertTrue(blmfour.IsOnline());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, IsOnline turns false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(blmfour.IsOnline());
    }
}
