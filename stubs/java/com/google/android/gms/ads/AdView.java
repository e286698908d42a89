// Stand-in for Google Mobile Ads' AdView (not served by any registry): a plain empty view whose
// loads always fail with no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) { }
    public void setAdUnitId(String adUnitId) { }
    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public void loadAd(AdRequest request) {
        LoadAdError.postNoFill(new LoadAdError.Callback() {
            @Override
            public void failed(LoadAdError error) {
                if (adListener != null) adListener.onAdFailedToLoad(error);
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
