// Stand-in for Google Mobile Ads' AdSize (not served by any registry): sizes in dp, as the library
// gives them.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdSize {
    public static final int FULL_WIDTH = -1, AUTO_HEIGHT = -2;
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);
    private final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A smart banner is 32, 50 or 90 dp high by the screen's height in dp. */
    public int getHeightInPixels(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        int h = height;
        if (h == AUTO_HEIGHT) {
            float dp = m.heightPixels / m.density;
            h = dp <= 400 ? 32 : dp <= 720 ? 50 : 90;
        }
        return Math.round(h * m.density);
    }

    /** An anchored adaptive banner of the given width: 50 to 90 dp high, at most 15% of the screen. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        int max = Math.min(90, Math.round(m.heightPixels / m.density * 0.15f));
        return new AdSize(width, Math.max(50, Math.min(max, Math.round(width / 320f * 50))));
    }
}
