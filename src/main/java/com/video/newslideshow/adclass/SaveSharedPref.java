/*
 * Keeps each ad setting as a string under its own key in one private preferences file. Each public
 * method maps to one fixed key through the two private helpers, and several keys have only a
 * setter here. A value written through apply is in memory at once, so a get right after a set
 * reads it back.
 */
package com.video.newslideshow.adclass;

import android.content.Context;

/**
 * The ad config keys, kept in SharedPreferences. A value never set reads "".
 */
public class SaveSharedPref {
    /**
     * Every key lives in this one file; renaming it makes every value read as "".
     */
    private static final String PREFS = "ad_config";

    private static void set(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so the caller never
        // waits for storage.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    private static String get(Context context, String key) {
        // A key that was never set reads as "", so callers compare strings and never get null.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void SetAdMobBanner(Context context, String value) { set(context, "admob_banner", value); }
    public static String GetAdMobBanner(Context context) { return get(context, "admob_banner"); }
    public static void SetAdMobInter(Context context, String value) { set(context, "admob_inter", value); }
    public static String GetAdMobInter(Context context) { return get(context, "admob_inter"); }
    public static void SetAdMobReward(Context context, String value) { set(context, "admob_reward", value); }
    public static String GetAdMobReward(Context context) { return get(context, "admob_reward"); }
    public static void SetAdMobAppOpen(Context context, String value) { set(context, "admob_app_open", value); }
    public static void SetAdMobNative(Context context, String value) { set(context, "admob_native", value); }
    public static void SetAdMobNativeTemplateId(Context context, String value) { set(context, "admob_native_template_id", value); }
    public static void SetFbBanner(Context context, String value) { set(context, "facebook_banner", value); }
    public static void SetFbRectangle(Context context, String value) { set(context, "facebook_rectangle", value); }
    public static void SetFbInter(Context context, String value) { set(context, "facebook_inter", value); }
    public static void SetFbNative(Context context, String value) { set(context, "facebook_native", value); }
    /**
     * Key strings must stay as written, since values saved earlier are found only under these
     * exact strings.
     */
    public static void SetAdShowSequence(Context context, String value) { set(context, "ad_show_sequance", value); }
    public static String GetAdShowSequence(Context context) { return get(context, "ad_show_sequance"); }
    public static void SetIsAdShow(Context context, String value) { set(context, "is_add_show", value); }
    /**
     * AdConfigBanner shows a banner only when this equals "true", in any letter case.
     */
    public static String GetIsAdShow(Context context) { return get(context, "is_add_show"); }
    public static void SetIsLiveMode(Context context, String value) { set(context, "is_livemode", value); }
    public static void SetIsSplashAdShow(Context context, String value) { set(context, "is_splash_ad_show", value); }
    public static String GetIsSplashAdShow(Context context) { return get(context, "is_splash_ad_show"); }
}
