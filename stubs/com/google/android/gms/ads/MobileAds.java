// Stand-in for AdMob's entry point: nothing to set up here; each rewarded video ad is a new stand-in.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new object each call, unlike AdMob's singleton.
        return new RewardedVideoAd();
    }
}
