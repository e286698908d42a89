/*
 * Builds server URLs and on-device paths from two roots: AppConst.URL_SEVER for remote files and
 * rootFilePath for local storage. Remote helpers only join strings. Several local helpers pass
 * their folder to Util.createDirIfNotExistsFullPaht before returning. The output-file helpers
 * append Util.createNameTime() plus the caller's extension. createAllFolderIfNotExit prepares the
 * working folders in one pass and drops .nomedia markers into most of them.
 */
package com.video.newslideshow.lib;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class AppUtil {
    /**
     * Computed once at class load as the external storage root, "/", then AppConst.PACKAGE_APP, so
     * later edits to PACKAGE_APP do not move it; every local path below starts here.
     */
    public static String rootFilePath = Environment.getExternalStorageDirectory().getPath() + "/" + AppConst.PACKAGE_APP;


    public static String getURL_SEVER_MUSIC_PHP() {
        String path = AppConst.URL_SEVER + "/public_html/android_ads/get_all_music.php";
        return path;
    }

    public static String getURL_SEVER_DATA_MUSIC_ONLINE_PHP() {
        String path = AppConst.URL_SEVER + "/public_html/android_ads/get_data_music_online.php";
        return path;
    }

    public static String getSEVER_DATA_MUSIC_ONLINE(String dataText) {
        String path = AppConst.URL_SEVER + "/public_html/android_ads/data_music_online/" + dataText;
        return path;
    }

    public static String getURL_SEVER_MUSIC_DATA(String dataText) {
        String path = AppConst.URL_SEVER + "/public_html/android_ads/sound/" + dataText;
        return path;
    }

    /**
     * Reads AppConst.KIND_LOAD on each call: LOAD_NEW gives get_all_magic_theme.php and
     * LOAD_TRENDING the _popular script. Anything else, LOAD_FAVEROTE included, gives the _oldest
     * script.
     */
    public static String getURL_SEVER_THEME_LIB_ANI_PHP() {

        if (AppConst.KIND_LOAD == AppConst.LOAD_NEW) {
            String path = AppConst.URL_SEVER + "/public_html/android_ads/get_all_magic_theme.php";
            return path;
        } else if (AppConst.KIND_LOAD == AppConst.LOAD_TRENDING) {
            String path = AppConst.URL_SEVER + "/public_html/android_ads/get_all_magic_theme_popular.php";
            return path;
        } else {
            String path = AppConst.URL_SEVER + "/public_html/android_ads/get_all_magic_theme_oldest.php";
            return path;
        }

    }

    /**
     * The name is both folder and file stem: dataText "abc" gives
     * .../MAGIC_SLIDESHOW_SOURCE/abc/abc.ip.
     */
    public static String getURL_SEVER_DATA_LIB_THEME_ANIMATION(String dataText) {
        String path = AppConst.URL_SEVER + "/public_html/android_ads/MAGIC_SLIDESHOW_SOURCE/" + dataText + "/" + dataText + ".ip";
        return path;
    }

    /**
     * Same folder as the theme file, with "_video_ex" before the extension: "abc" gives
     * .../abc/abc_video_ex.ip.
     */
    public static String getURL_SEVER_DATA_LIB_THEME_ANIMATION_VIDEO_EX(String dataText) {
        String path = AppConst.URL_SEVER + "/public_html/android_ads/MAGIC_SLIDESHOW_SOURCE/" + dataText + "/" + dataText + "_video_ex.ip";
        return path;
    }

    public static String getURL_SEVER_ICON_LIB_THEME_ANIMATION(String folder, String dataText) {
        String path = AppConst.URL_SEVER + "/public_html/android_ads/MAGIC_SLIDESHOW_SOURCE/" + folder + "/" + dataText;
        return path;
    }

    public static String getPath_source_image_ex() {
        return rootFilePath + "/image_ex";
    }

    /**
     * Creates the whole working tree through createAllFolderIfNotExit, not just music_trim_temp,
     * before returning the folder.
     */
    public static String getPath_Music_trim_temp() {
        createAllFolderIfNotExit();
        return rootFilePath + "/music_trim_temp";
    }

    /**
     * Creates only music_trim_temp and returns a new file name in it. exten is appended directly,
     * so it must carry its own dot, e.g. ".aac".
     */
    public static String getPath_Out_Music_trim_Temp(String exten) {
        String pathFolder = rootFilePath + "/music_trim_temp";
        Util.createDirIfNotExistsFullPaht(pathFolder);
        return pathFolder + "/" + Util.createNameTime() + exten;
    }

    /**
     * Points inside the "<name>_video_ex" folder returned by getPath_source_effect_video_example;
     * nothing is created here.
     */
    public static String getPath_source_video_exmaple(String nameDataEx) {
        String path = rootFilePath + "/source_effect/" + nameDataEx + "_video_ex/video.mp4";
        return path;
    }

    public static String getPath_source_audio(String nameEffect) {
        String path = rootFilePath + "/source_effect/" + nameEffect + "/data/sound.aac";
        return path;
    }

    public static String getPath_source_audio_effect(String nameEffect) {
        String path = rootFilePath + "/source_effect/" + nameEffect + "/data/sound_effect.aac";
        return path;
    }

    public static String getPath_source_video_ex() {
        String path = rootFilePath + "/video_ex/video_temple.mp4";
        return path;
    }


    public static String getPath_source_video_ex_no_child() {
        String path = rootFilePath + "/video_ex";
        return path;
    }

    public static String getPath_ImageTemp(String iamageText) {
        String path = rootFilePath + "/image_temp/" + iamageText;
        return path;
    }

    public static String getPath_ImageTemp() {
        String path = rootFilePath + "/image_temp";
        return path;
    }

    /**
     * The image_temp, music and music_online overloads that take a file name never create folders.
     * The no-argument music and music_online versions do.
     */
    public static String get_Path_Music(String musicText) {
        String path = rootFilePath + "/music/" + musicText;
        return path;
    }

    public static String get_Path_Music() {
        String path = rootFilePath + "/music";
        Util.createDirIfNotExistsFullPaht(path);
        return path;
    }

    public static String get_Path_DATA_Music_ONline(String musicText) {
        String path = rootFilePath + "/music_online/" + musicText;
        return path;
    }

    public static String get_Path_DATA_Music_ONline() {
        String path = rootFilePath + "/music_online";
        Util.createDirIfNotExistsFullPaht(path);
        return path;
    }

    public static String getPath_Out_Video_final() {
        String pathFolder = rootFilePath + "/Music_Magic";
        Util.createDirIfNotExistsFullPaht(pathFolder);
        return pathFolder;
    }

    /**
     * Each call gives a fresh file name inside the output folder it creates;
     * getPath_Out_Video_Temp(String) follows the same pattern for out_temp_video.
     */
    public static String getPath_Out_Video_final(String exten) {
        String pathFolder = rootFilePath + "/Music_Magic";
        Util.createDirIfNotExistsFullPaht(pathFolder);
        return pathFolder + "/" + Util.createNameTime() + exten;
    }

    public static String getPath_Out_Video_Temp() {
        String pathFolder = rootFilePath + "/out_temp_video";
        Util.createDirIfNotExistsFullPaht(pathFolder);
        return pathFolder;
    }

    public static String getPath_Out_Video_Temp(String exten) {
        String pathFolder = rootFilePath + "/out_temp_video";
        Util.createDirIfNotExistsFullPaht(pathFolder);
        return pathFolder + "/" + Util.createNameTime() + exten;
    }

    public static String getPath_source_effect() {
        return rootFilePath + "/source_effect";
    }

    public static String getPath_source_effect(String dataText) {
        String path = rootFilePath + "/source_effect/" + dataText;
        return path;
    }

    /**
     * Only the source_effect parent is passed for creation; the "<dataText>_video_ex" subfolder
     * holding static.png is not created, and getPath_source_effect_video_example below behaves the
     * same way.
     */
    public static String getPath_source_effect_static_image(String dataText) {
        String pathFolder = rootFilePath + "/source_effect";
        String path = pathFolder + "/" + dataText + "_video_ex/static.png";
        Util.createDirIfNotExistsFullPaht(pathFolder);
        return path;
    }


    public static String getPath_source_effect_video_example(String dataText) {
        String pathFolder = rootFilePath + "/source_effect";
        String path = pathFolder + "/" + dataText + "_video_ex";
        Util.createDirIfNotExistsFullPaht(pathFolder);
        return path;
    }

    /**
     * Neither music nor cmd_ext is among these eight folders: get_Path_Music() creates music
     * itself, and pathExCommand creates nothing.
     */
    public static void createAllFolderIfNotExit() {
        String path_1 = rootFilePath + "/out_temp_video";
        String path_2 = rootFilePath + "/Music_Magic";
        String path_3 = rootFilePath + "/source_effect";
        String path_4 = rootFilePath + "/video_ex";
        String path_5 = rootFilePath + "/image_ex";
        String path_6 = rootFilePath + "/image_temp";
        String path_7 = rootFilePath + "/music_trim_temp";
        String path_8 = rootFilePath + "/music_online";

        Util.createDirIfNotExistsFullPaht(path_1);
        Util.createDirIfNotExistsFullPaht(path_2);
        Util.createDirIfNotExistsFullPaht(path_3);
        Util.createDirIfNotExistsFullPaht(path_4);
        Util.createDirIfNotExistsFullPaht(path_5);
        Util.createDirIfNotExistsFullPaht(path_6);
        Util.createDirIfNotExistsFullPaht(path_7);
        Util.createDirIfNotExistsFullPaht(path_8);

        // Empty .nomedia files keep the Android media scanner out of these six folders;
        // music_trim_temp and music_online get none. The folders are created above first, because
        // createNewFile fails without its parent folder.
        createNewFile(rootFilePath + "/source_effect", ".nomedia");
        createNewFile(rootFilePath + "/out_temp_video", ".nomedia");
        createNewFile(rootFilePath + "/Music_Magic", ".nomedia");
        createNewFile(rootFilePath + "/video_ex", ".nomedia");
        createNewFile(rootFilePath + "/image_temp", ".nomedia");
        createNewFile(rootFilePath + "/image_ex", ".nomedia");
    }

    /**
     * Only builds the cmd_ext path; no method in this class creates that folder.
     */
    public static String pathExCommand() {
        String path_1 = rootFilePath + "/cmd_ext";
        return path_1;
    }


    /**
     * File.createNewFile leaves an existing file untouched and returns false, so repeat calls
     * change nothing. A missing parent folder makes it throw IOException, which is only logged.
     */
    public static void createNewFile(String pathRoot, String nameFile) {
        try {
            File f = new File(pathRoot + "/" + nameFile);
            f.createNewFile();
        } catch (Exception ex) {
            Log.d("xx", "can't create new file");
        }
    }
}
