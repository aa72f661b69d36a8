/*
 * Drives blmfour's static ad calls on a launched activity and checks the results three ways: the
 * visibility and paused flag of the AdView children under the content view, engine calls counted
 * through Engine.calls, and messages blmfour logs under its TAG. Engine.settle follows every call
 * whose effect is posted or loaded later.
 */
package com.alnorix.bduckm3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** The ad views on screen, the banner first. */
    private static List<AdView> adViews(View view, List<AdView> found) {
        // Walks depth-first, parent before children, so the list follows layout order and index 0
        // is the banner.
        if (view instanceof AdView) found.add((AdView) view);
        // The instanceof test ends the loop at once for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            adViews(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private static List<AdView> adViews(Activity activity) {
        return adViews(activity.findViewById(android.R.id.content), new ArrayList<>());
    }

    private static int closes() {
        return Collections.frequency(Engine.calls(), "InterstitialAdClose(1)");
    }

    private static int logged(String text) {
        int n = 0;
        // Counts entries that contain the text rather than equal it, so it also matches inside
        // longer messages.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(blmfour.TAG)) if (item.msg.contains(text)) n++;
        return n;
    }

    /**
     * i picks the ad view expected to show; the other view must stay GONE meanwhile.
     */
    private static void showHide(int i, Runnable show, Runnable hide) {
        List<AdView> views = adViews(Engine.launch().get());
        assertEquals(2, views.size());
        show.run();
        Engine.settle();
        assertEquals(View.VISIBLE, views.get(i).getVisibility());
        assertEquals(View.GONE, views.get(1 - i).getVisibility());
        hide.run();
        Engine.settle();
        assertEquals(View.GONE, views.get(i).getVisibility());
        // Hiding must also pause the view, not only hide it.
        assertTrue(views.get(i).paused);
    }

    @Test
    public void bannerShowsAndHides() {
        showHide(0, blmfour::ShowADMob, blmfour::HideADMob);
    }

    @Test
    public void mediumRectangleShowsAndHides() {
        showHide(1, blmfour::ShowADMob_Mid, blmfour::HideADMob_Mid);
    }

    @Test
    @Config(qualifiers = "w640dp-h300dp-mdpi")
    public void bannerTooTallForTheScreenIsLeftOutAndShowHideStillWork() {
        // At 300dp high only one ad view is added, and showing and hiding the left-out banner must
        // still not throw.
        assertEquals(1, adViews(Engine.launch().get()).size());
        blmfour.ShowADMob();
        Engine.settle();
        blmfour.HideADMob();
        Engine.settle();
    }

    @Test
    public void interstitialShowsClosesAndReloads() {
        Engine.launch();
        blmfour.showMediatedIntersDefault();
        // The first show already ends in one close call, with no miss logged.
        assertEquals(1, closes());
        assertEquals(0, logged("no inters"));
        blmfour.showMediatedIntersDefault(); // the fresh one is still loading
        assertEquals(2, closes());
        assertEquals(1, logged("no inters"));
        Engine.settle();
        // From here, shows follow this config's network order, and the first one logs show admob.
        blmfour.setConfigJSONOnJAVA("{\"mediationArray\":[\"other\",\"admob\"],\"videomediArray\":[\"admob\"]}");
        blmfour.showMediatedIntersConfig();
        assertEquals(1, logged("show admob"));
        blmfour.showMediatedIntersConfig();
        // Trace: closes go 1, 2, 3, 4 over the four shows, and the last, with nothing loaded, is
        // the second miss logged.
        assertEquals(4, closes());
        assertEquals(2, logged("no inters"));
    }

    @Test
    public void interstitialConfigNamingNoNetworkOrBadShowsTheDefault() {
        Engine.launch();
        blmfour.setConfigJSONOnJAVA("{\"mediationArray\":[],\"videomediArray\":[]}");
        blmfour.showMediatedIntersConfig();
        blmfour.setConfigJSONOnJAVA("{\"mediationArray\":[\"admob\"");
        Engine.settle();
        blmfour.showMediatedIntersConfig();
        // Both the empty arrays and the cut-off JSON fall back to the default: two closes, no
        // admob show and no miss.
        assertEquals(2, closes());
        assertEquals(0, logged("show admob"));
        assertEquals(0, logged("no inters"));
    }

    @Test
    public void rewardedVideoRewardsAndReloads() {
        // Cleared before launch, so the readiness checked below comes from the launch's own load.
        blmfour.mAdmobRewardIsReady = false;
        Engine.launch();
        assertTrue(blmfour.isMediatedVideoAdReady());
        blmfour.showMediatedVideoAdConfig();
        assertEquals(1, Collections.frequency(Engine.calls(), "cppOKtoGiveV4VCReward()"));
        assertFalse(blmfour.isMediatedVideoAdReady());
        Engine.settle();
        // Settling lets the next video load after the reward.
        assertTrue(blmfour.isMediatedVideoAdReady());
    }

    @Test
    public void pauseResumeAndDestroyReachTheAds() {
        ActivityController<blmfour> controller = Engine.launch();
        List<AdView> views = adViews(controller.get());
        controller.pause();
        assertTrue(views.get(0).paused && views.get(1).paused);
        controller.resume();
        assertFalse(views.get(0).paused || views.get(1).paused);
        // After destroy, a video show must not give a reward.
        controller.pause().stop().destroy();
        blmfour.showMediatedVideoAdConfig();
        assertFalse(Engine.calls().contains("cppOKtoGiveV4VCReward()"));
    }
}
