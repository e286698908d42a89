// Stand-in for Google Mobile Ads' InterstitialAd (not served by any registry): loads always fail
// with no fill, it is never loaded and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) { }
    public void setAdListener(AdListener adListener) { this.adListener = adListener; }
    public AdListener getAdListener() { return adListener; }

    public void loadAd(AdRequest request) {
        LoadAdError.postNoFill(new LoadAdError.Callback() {
            @Override
            public void failed(LoadAdError error) {
                if (adListener != null) adListener.onAdFailedToLoad(error);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
