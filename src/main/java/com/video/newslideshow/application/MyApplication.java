/*
 * Stores the running Application in a static field when it is created and builds one
 * AppOpenManager and one AdConfig for it. If the field is still null, GetAdConfig returns a new
 * AdConfig without storing it.
 */
package com.video.newslideshow.application;

import android.app.Application;

import com.video.newslideshow.adclass.AdConfig;
import com.video.newslideshow.adclass.AppOpenManager;

public class MyApplication extends Application {

    private static MyApplication app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        appOpenManager = new AppOpenManager(this);
        adConfig = new AdConfig(this);
    }

    public static MyApplication get() {
        return app;
    }

    AdConfig adConfig;

    public AdConfig GetAdConfig(){
        if (adConfig == null) return new AdConfig(this);
        return adConfig;
    }

    static AppOpenManager appOpenManager;
}
