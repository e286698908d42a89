/*
 * Holds nothing but one package-visible static string field.
 */
package com.video.newslideshow;

public class FFMPEG {
    static String TAG = "_FFMPEG_";
}
