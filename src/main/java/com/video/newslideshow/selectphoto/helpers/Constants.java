package com.video.newslideshow.selectphoto.helpers;

public class Constants {
    /** The most photos the picker takes, set by GalleryActivity from its "limit" extra. */
    public static int limit = 10;
}
