// Stand-in for AdMob's reward of a watched video; its caller reads nothing from it.
package com.google.android.gms.ads.reward;

/**
 * Empty here; AdMob's gives getType and getAmount.
 */
public class RewardItem {
}
