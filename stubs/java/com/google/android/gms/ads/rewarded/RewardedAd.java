// Stand-in for Google Mobile Ads' RewardedAd (not served by any registry): loads always fail with
// no fill, it is never loaded, shows nothing and rewards nothing.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAd {
    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        if (callback == null) return;
        LoadAdError.postNoFill(new LoadAdError.Callback() {
            @Override
            public void failed(LoadAdError error) {
                callback.onRewardedAdFailedToLoad(error);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
    }
}
