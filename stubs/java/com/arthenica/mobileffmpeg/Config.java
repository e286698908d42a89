// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.Config (not served by any registry):
// only the constants the app reads.
package com.arthenica.mobileffmpeg;

public class Config {
    public static final String TAG = "mobile-ffmpeg";
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;
}
