package com.video.newslideshow.adclass;

import android.content.Context;

/**
 * The app's ad config holder, built once by MyApplication.
 */
public class AdConfig {
    Context context;

    public AdConfig(Context context) {
        this.context = context;
    }
}
