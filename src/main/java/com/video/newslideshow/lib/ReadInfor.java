/*
 * Reads settings from plain-text info files holding one "key value" pair per line, and stores
 * boolean like flags in SharedPreferences. Each file reader loads the whole file through
 * Util.readFileText and splits it on "\n". It takes the first line whose text contains the key,
 * splits that line on single spaces and returns token 1; pos_sub also has a token 2. Failures are
 * printed and replaced by a default: null for text, 0 for numbers, and the video size for
 * per-image sizes. The ratio helpers build on read_SizeVideo, and the per-image readers fall back
 * to read_SizeVideoX and read_SizeVideoY.
 */
package com.video.newslideshow.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class ReadInfor {


    /**
     * Takes the info file path itself; readRatio instead takes a folder. A size_video value of
     * 1280x720 gives 1280/720 ≈ 1.78. A missing key makes read_SizeVideo return null, the split
     * then throws, and the result is 0. A height of 0 gives Infinity or NaN instead, since float
     * division does not throw.
     */
    public static float readRatioNoChild(String pathNoMedia) {
        float ratio;
        try {
            String line1 = read_SizeVideo(pathNoMedia);
            String[] parts_1 = line1.split("x");
            float Xsize = Float.parseFloat(parts_1[0]);
            float Ysize = Float.parseFloat(parts_1[1]);
            ratio = Xsize / Ysize;
        } catch (Exception ex) {
            ex.printStackTrace();
            ratio = 0;
        }
        return ratio;
    }


    // Falls back to the video width when no size entry exists for this image
    public static int readRatioImageX(int numD, String pathNoMedia) {

        // With numD 2, a line "size_image_2 640x480" returns 640. The key is matched by substring,
        // so for numD 1 an earlier line keyed size_image_10 also matches. Any exception, such as a
        // missing size token or a bad number, falls back to the video width. That width is itself
        // 0 when size_video is absent.
        try {
            String allInfor = Util.readFileText(pathNoMedia);
            String[] lines = allInfor.split("\n");
            for (int j = 0; j < lines.length; j++) {
                String line = lines[j];
                if (line.contains("size_image_" + numD)) {
                    String[] parts = line.split(" ");
                    String _size = parts[1];
                    String[] sizeXY = _size.split("x");
                    return Integer.parseInt(sizeXY[0]);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return read_SizeVideoX(pathNoMedia);
        }

        return read_SizeVideoX(pathNoMedia);
    }


    /**
     * True as soon as any line contains "static_image", whatever its value; an unreadable file
     * gives false.
     */
    public static boolean is_have_static_image(String pathNoMedia) {
        try {
            String allInfor = Util.readFileText(pathNoMedia);
            String[] lines = allInfor.split("\n");
            for (String line : lines)
                if (line.contains("static_image")) return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    // Falls back to the video height when no size entry exists for this image
    public static int readRatioImageY(int numD, String pathNoMedia) {

        // Mirrors readRatioImageX but returns the part after x: "size_image_2 640x480" gives 480.
        try {
            String allInfor = Util.readFileText(pathNoMedia);
            String[] lines = allInfor.split("\n");
            for (int j = 0; j < lines.length; j++) {
                String line = lines[j];
                if (line.contains("size_image_" + numD)) {
                    String[] parts = line.split(" ");
                    String _size = parts[1];
                    String[] sizeXY = _size.split("x");
                    return Integer.parseInt(sizeXY[1]);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return read_SizeVideoY(pathNoMedia);
        }
        return read_SizeVideoY(pathNoMedia);
    }


    /**
     * pathNoMedia is a folder here, and "<folder>/infor.txt" is read; otherwise the method works
     * like readRatioNoChild.
     */
    public static float readRatio(String pathNoMedia) {
        float ratio;
        try {
            String line1 = read_SizeVideo(pathNoMedia + "/infor.txt");
            String[] parts_1 = line1.split("x");
            float Xsize = Float.parseFloat(parts_1[0]);
            float Ysize = Float.parseFloat(parts_1[1]);
            ratio = Xsize / Ysize;
        } catch (Exception ex) {
            ex.printStackTrace();
            ratio = 0;
        }
        return ratio;
    }

    /**
     * Stores the flag under key in the private "MyPref" preferences of the application context.
     * commit writes synchronously, and its success result is ignored.
     */
    public static void write_Data_Like(Context ctx, String key, boolean data) {
        Context context = ctx.getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, data);
        editor.commit();
    }

    /**
     * A key never written reads as false; it uses the same "MyPref" file as write_Data_Like.
     */
    public static boolean read_Data_Like(Context ctx, String key) {
        Context context = ctx.getApplicationContext();
        SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        boolean value = pref.getBoolean(key, false);
        editor.commit();
        return value;
    }

    /**
     * Returns the raw token after "rotate_sub" as text without parsing it; callers get null when
     * the key or file is absent.
     */
    public static String read_Rotate_SUB(String pathNoMedia) {
        try {
            String allInfor = Util.readFileText(pathNoMedia);
            String[] lines = allInfor.split("\n");
            for (int j = 0; j < lines.length; j++) {
                String line = lines[j];
                if (line.contains("rotate_sub")) {
                    String[] parts = line.split(" ");
                    String _rotate = parts[1];
                    return _rotate;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * pos_sub holds both coordinates on one line: "pos_sub 120 340" gives "120" here and "340"
     * from read_Pos_Y_SUB. If the line has only one value, read_Pos_Y_SUB throws inside its try
     * and returns null.
     */
    public static String read_Pos_X_SUB(String pathNoMedia) {
        try {
            String allInfor = Util.readFileText(pathNoMedia);
            String[] lines = allInfor.split("\n");
            for (int j = 0; j < lines.length; j++) {
                String line = lines[j];
                if (line.contains("pos_sub")) {
                    String[] parts = line.split(" ");
                    String _pos = parts[1];
                    return _pos;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static String read_Pos_Y_SUB(String pathNoMedia) {
        try {
            String allInfor = Util.readFileText(pathNoMedia);
            String[] lines = allInfor.split("\n");
            for (int j = 0; j < lines.length; j++) {
                String line = lines[j];
                if (line.contains("pos_sub")) {
                    String[] parts = line.split(" ");
                    String _pos = parts[2];
                    return _pos;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the size_sub token as written, without splitting it on x.
     */
    public static String read_Size_SUB(String pathNoMedia) {
        try {
            String allInfor = Util.readFileText(pathNoMedia);
            String[] lines = allInfor.split("\n");
            for (int j = 0; j < lines.length; j++) {
                String line = lines[j];
                if (line.contains("size_sub")) {
                    String[] parts = line.split(" ");
                    String _pos = parts[1];
                    return _pos;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    ///////////////////////////////////////////////////////////////
    //                      Begin Read Nomedia
    //////////////////////////////////////////////////////////////
    public static String read_SizeThumnail(String pathNoMedia) {
        // Same lookup for size_thumb; the value stays a string.
        try {
            String allInfor = Util.readFileText(pathNoMedia);
            String[] lines = allInfor.split("\n");
            for (int j = 0; j < lines.length; j++) {
                String line = lines[j];
                if (line.contains("size_thumb")) {
                    String[] parts = line.split(" ");
                    String _pos = parts[1];
                    return _pos;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * dur_video must be an integer: "dur_video 15000" returns 15000. An absent key, an unreadable
     * file or a non-integer such as "15.5" all give 0, so 0 cannot tell a missing value from a
     * real zero.
     */
    public static int read_Duration(String pathNoMedia) {
        try {
            String allInfor = Util.readFileText(pathNoMedia);
            String[] lines = allInfor.split("\n");
            for (int j = 0; j < lines.length; j++) {
                String line = lines[j];
                if (line.contains("dur_video")) {
                    String[] parts = line.split(" ");
                    String _dur = parts[1];
                    return Integer.parseInt(_dur);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    /**
     * Returns the width-x-height token unparsed, which readRatio and readRatioNoChild split on x.
     * Two spaces after the key leave token 1 empty, so "" comes back instead of the size.
     */
    public static String read_SizeVideo(String pathNoMedia) {
        try {
            String allInfor = Util.readFileText(pathNoMedia);
            String[] lines = allInfor.split("\n");
            for (int j = 0; j < lines.length; j++) {
                String line = lines[j];
                if (line.contains("size_video")) {
                    String[] parts = line.split(" ");
                    String _size = parts[1];
                    return _size;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Parses the part before x: "size_video 1280x720" gives 1280. Any failure gives 0, and
     * readRatioImageX then returns that same 0.
     */
    public static int read_SizeVideoX(String pathNoMedia) {
        try {
            String allInfor = Util.readFileText(pathNoMedia);
            String[] lines = allInfor.split("\n");
            for (int j = 0; j < lines.length; j++) {
                String line = lines[j];
                if (line.contains("size_video")) {
                    String[] parts = line.split(" ");
                    String _size = parts[1];
                    String[] sizeXY = _size.split("x");
                    return Integer.parseInt(sizeXY[0]);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    /**
     * Part after x; the same line gives 720.
     */
    public static int read_SizeVideoY(String pathNoMedia) {
        try {
            String allInfor = Util.readFileText(pathNoMedia);
            String[] lines = allInfor.split("\n");
            for (int j = 0; j < lines.length; j++) {
                String line = lines[j];
                if (line.contains("size_video")) {
                    String[] parts = line.split(" ");
                    String _size = parts[1];
                    String[] sizeXY = _size.split("x");
                    return Integer.parseInt(sizeXY[1]);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    /**
     * frame_video comes back as text, or null when absent.
     */
    public static String read_FrameVideo(String pathNoMedia) {
        try {
            String allInfor = Util.readFileText(pathNoMedia);
            String[] lines = allInfor.split("\n");
            for (int j = 0; j < lines.length; j++) {
                String line = lines[j];
                if (line.contains("frame_video")) {
                    String[] parts = line.split(" ");
                    String _size = parts[1];
                    return _size;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Counts come back as int, with 0 when the key is absent or its value is not an integer.
     */
    public static int read_number_images(String pathNoMedia) {
        try {
            String allInfor = Util.readFileText(pathNoMedia);
            String[] lines = allInfor.split("\n");
            for (int j = 0; j < lines.length; j++) {
                String line = lines[j];
                if (line.contains("number_image")) {
                    String[] parts = line.split(" ");
                    String _size = parts[1];
                    return Integer.parseInt(_size);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    /**
     * Same int lookup for number_key_frame; 0 also stands for not found.
     */
    public static int read_number_key_frame(String pathNoMedia) {
        try {
            String allInfor = Util.readFileText(pathNoMedia);
            String[] lines = allInfor.split("\n");
            for (int j = 0; j < lines.length; j++) {
                String line = lines[j];
                if (line.contains("number_key_frame")) {
                    String[] parts = line.split(" ");
                    String _size = parts[1];
                    return Integer.parseInt(_size);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0;
    }


    //////////////////////////////////////////////////////////////
    //                  End Read Data
    //////////////////////////////////////////////////////////////

}
