package com.video.newslideshow.adclass;

import com.video.newslideshow.application.MyApplication;

/**
 * The app-open ad manager, built once by MyApplication.
 */
public class AppOpenManager {
    MyApplication application;

    public AppOpenManager(MyApplication application) {
        this.application = application;
    }
}
