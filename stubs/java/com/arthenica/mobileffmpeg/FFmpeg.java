// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.FFmpeg (not served by any registry):
// runs the system's ffmpeg with the same arguments, without standard input, and logs its output.
package com.arthenica.mobileffmpeg;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    /** Runs the command synchronously and returns ffmpeg's exit code. */
    public static int execute(String[] arguments) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin"));
        cmd.addAll(Arrays.asList(arguments));
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true)
                    .redirectInput(ProcessBuilder.Redirect.from(new java.io.File("/dev/null"))).start();
            BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
            for (String line; (line = r.readLine()) != null; ) {
                Log.d(Config.TAG, line);
            }
            return p.waitFor();
        } catch (Exception e) {
            Log.e(Config.TAG, "ffmpeg failed to run", e);
            return 1;
        }
    }
}
