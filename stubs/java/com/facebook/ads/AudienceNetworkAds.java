// Stand-in for Meta Audience Network's AudienceNetworkAds (not served by any registry): no ads are
// ever served.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
