package com.video.newslideshow.adclass;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Puts a banner with the stored unit id into a container and loads it, when the stored config has
 * ads on (is_add_show "true"). Otherwise the container stays empty.
 */
public class AdConfigBanner {

    public enum AD_SIZE {BANNER_SMALL}

    public static void ShowBanner(Activity activity, LinearLayout container, AD_SIZE size) {
        if (!SaveSharedPref.GetIsAdShow(activity).equalsIgnoreCase("true")) {
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(SaveSharedPref.GetAdMobBanner(activity));
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
