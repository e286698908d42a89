// Stand-in for Google Mobile Ads' MobileAds (not served by any registry): no ads are ever served.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
