/*
 * Static settings shared across the process: app folder name, purchase and watermark flags, server
 * base address, and the theme-list mode that AppUtil reads to pick an endpoint.
 */
package com.video.newslideshow.lib;

public class AppConst {
    public static String PACKAGE_APP = "com.newslideshow";

    public static boolean FLAG_IN_PROCESSING = false;
    public static boolean STATUS_PURCHASE = false;

    public static boolean remove_watermark = false;
    public static String STATUS_PUSCHASE_KEY = "status_puschase";
    public static String FILE_STATUS_PUSCHASE = "file_status_puschase";

    public static String URL_SEVER = "https://203.0.113.10";
    public static int CURRENT_STYLE = 1;
    public static String prefixImageJPG = ".jpg";

    public static final int LOAD_NEW = 1;
    public static final int LOAD_TRENDING = 2;
    public static final int LOAD_FAVEROTE = 3;
    /**
     * Starts as LOAD_NEW; AppUtil sends LOAD_FAVEROTE and any unknown value to the same third
     * endpoint.
     */
    public static int KIND_LOAD = AppConst.LOAD_NEW;
}
