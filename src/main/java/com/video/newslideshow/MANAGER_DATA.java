package com.video.newslideshow;

import android.graphics.Bitmap;

import com.video.newslideshow.lib.FaceData;

import java.util.ArrayList;

/**
 * The editor's shared state for the open theme: its name and infor.txt values, the chosen photos
 * (paths and bitmaps, by slot), each slot's key frames (arrayObject), the chosen music and the last
 * built preview video.
 */
public class MANAGER_DATA {
    public static String name_effect = "";
    public static int number_image = 0;
    public static int duration_video = 0;
    public static int NUMBER_KEY_FRAME = 0;
    public static int video_size_X = 0;
    public static int video_size_Y = 0;
    public static ArrayList<String> list_photo_link = new ArrayList<>();
    public static ArrayList<Bitmap> list_bitmap_photo_link = new ArrayList<>();
    public static ArrayList<ArrayList<FaceData>> arrayObject = new ArrayList<>();
    /** The music file in use; "" means none chosen, so the theme's own audio is used. */
    public static String LINK_MUSIC = "";
    public static String LINK_VIDEO = "";

    /**
     * Empties the lists and resets the rest, so a newly opened theme starts clean with its own
     * audio.
     */
    public static void init() {
        name_effect = "";
        number_image = 0;
        duration_video = 0;
        NUMBER_KEY_FRAME = 0;
        video_size_X = 0;
        video_size_Y = 0;
        list_photo_link.clear();
        list_bitmap_photo_link.clear();
        arrayObject.clear();
        LINK_MUSIC = "";
        LINK_VIDEO = "";
    }
}
