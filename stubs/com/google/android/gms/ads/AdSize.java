// Stand-in for AdMob's ad sizes: a height in dp; the smart banner's follows the screen's height.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Only heights here; AdMob's sizes also have widths, 320 dp for BANNER.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(250);
    public static final AdSize SMART_BANNER = new AdSize(0);

    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public int getHeightInPixels(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        int dp = heightDp;
        if (dp == 0) {
            float screenDp = m.heightPixels / m.density;
            dp = screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90;
        }
        return Math.round(dp * m.density);
    }
}
