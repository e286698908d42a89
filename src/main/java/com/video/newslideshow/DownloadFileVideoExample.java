/*
 * Downloads an archive from a URL on a background thread, saving it as name.ip in the source
 * effect folder and reporting percent progress to a CircleProgressBar, then unzips it there and
 * deletes the archive. Two flags carry the outcome between threads: cancelDow sets flag_cancel,
 * and finishdownload turns true only when the read loop ends uncancelled and nothing throws.
 * onPostExecute reads finishdownload to either pass the name to do_load_video_ex_sucess or show a
 * toast and delete the effect folder.
 */
package com.video.newslideshow;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.video.newslideshow.lib.AppUtil;
import com.video.newslideshow.lib.CircleProgressBar;
import com.video.newslideshow.lib.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileVideoExample extends AsyncTask<Void, String, Void> {
    CircleProgressBar dialog;
    String urlString;
    PreviewVideoActivity mContext;
    String name;
    boolean finishdownload,flag_cancel=false;

    /**
     * Makes sure the app folders exist before any download starts.
     */
    public DownloadFileVideoExample(PreviewVideoActivity context, CircleProgressBar progressBar, String url, String name) {
        this.dialog = progressBar;
        this.urlString = url;
        this.mContext = context;
        this.name = name;
        AppUtil.createAllFolderIfNotExit();
        finishdownload = false;
    }

    public boolean isFinish() {
        return finishdownload;
    }

    /**
     * Setting flag_cancel makes the read loop break at its next chunk, and cancel(true) may also
     * interrupt the thread; after cancellation AsyncTask calls onCancelled instead of
     * onPostExecute.
     */
    public void cancelDow() {
        finishdownload = false;
        flag_cancel = true;
        this.cancel(true);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        finishdownload = false;
        dialog.setText("0");

    }

    @Override
    public Void doInBackground(Void... arg0) {
        InputStream input = null;
        OutputStream output = null;
        try {
            // Escapes spaces only, e.g. "my effect.zip" becomes "my%20effect.zip".
            urlString = urlString.replace(" ", "%20");
            URL url = new URL(urlString);
            URLConnection conexion = url.openConnection();
            conexion.connect();
            // this will be useful so that you can show a tipical 0-100% progress bar
            int lenghtOfFile = conexion.getContentLength();
            // download the file
            input = new BufferedInputStream(conexion.getInputStream(), 32768);
            Util.createDirIfNotExistsFullPaht(AppUtil.getPath_source_effect());
            String path = AppUtil.getPath_source_effect() + "/" + name + ".ip";
            output = new FileOutputStream(path);

            // Each read takes up to 1 MB.
            byte data[] = new byte[1024 * 1024];

            long total = 0;
            int count;

            while ((count = input.read(data)) != -1) {
                if (finishdownload || flag_cancel) {
                    break;
                }
                total += count;
                // publishing the progress; skipped when the server sends no length
                if (lenghtOfFile > 0) {
                    // total is a long, so total * 100 cannot overflow on files above about 21 MB;
                    // e.g. 524288 of 2097152 bytes gives "25".
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                }
                output.write(data, 0, count);
            }
            output.flush();
            // closing streams
            output.close();
            input.close();
            // A cancelled download leaves finishdownload false, which routes to deleting the
            // partial archive.
            if (!flag_cancel) {
                finishdownload = true;
            }
            if (!finishdownload) {
                Util.deleteDir(new File(AppUtil.getPath_source_effect_video_example(name)));
                Util.deleteDir(new File(path));
            } else {
                // onProgressUpdate recognises and skips this marker string, so the bar keeps its
                // last value during unzip.
                publishProgress("unzip..99");
                Util.unzip(path, AppUtil.getPath_source_effect());
                Util.deleteDir(new File(path));
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one in unzip, ends as a failed download in onPostExecute.
            finishdownload = false;
        } finally {
            // closes the streams that a failure left open too
            Util.closeStreams(output, input);
        }
        return null;
    }


    @Override
    public void onProgressUpdate(String... progress) {
        try {
            // Numeric strings are percentages from doInBackground; if parsing fails, the bar is
            // filled to 100.
            if (!progress[0].equals("unzip..99")) {
                dialog.setProgress(Integer.parseInt(progress[0]));
                String total = progress[0] + "";
                if (total.length() > 5) {
                    total = total.substring(0, 4);
                }
                dialog.setText(total);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            dialog.setProgress(100.0F);
        } catch (Exception e1) {
            e1.printStackTrace();
            dialog.setProgress(100.0F);
        }
    }

    @Override
    public void onPostExecute(Void unused) {
        try {
            // On success the bar is hidden and the activity is told which name finished; the
            // return skips the hide below.
            if (finishdownload) {
                if (dialog != null)
                    dialog.setVisibility(View.INVISIBLE);
                mContext.do_load_video_ex_sucess(name);
                return;
            } else {
                Toast.makeText(mContext, "Can't connect, Check your connect internet", Toast.LENGTH_SHORT).show();
                // On failure the effect folder for this name is deleted on the UI thread and once
                // more on a separate thread.
                final String path_source_effect = AppUtil.getPath_source_effect(name);
                Util.deleteDir(new File(path_source_effect));
                new Thread() {
                    @Override
                    public void run() {
                        Util.deleteDir(new File(path_source_effect));
                    }
                }.start();
            }
            if (dialog != null)
                dialog.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Log.e("xx", String.valueOf(e.getMessage()));
        }
    }
}
