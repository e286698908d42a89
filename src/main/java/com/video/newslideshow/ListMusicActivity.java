/*
 * Fetches a list of track names and file names with LoadMusic. On a tap it uses the track already
 * in the music folder, or fetches it first with DownloadMusic, then opens TrimMusicActicity. That
 * screen returns link_music, name_music and start_trim. TrimMusic then runs FFmpeg to cut
 * MANAGER_DATA.duration_video ms and returns the new file to the caller. names and files are
 * parallel lists indexed by list position, and busy blocks taps while a download or trim runs.
 */
package com.video.newslideshow;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.video.newslideshow.adapter.JSONParser;
import com.video.newslideshow.lib.AppUtil;
import com.video.newslideshow.lib.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Lists the server's music. A tapped track is downloaded once into the music folder, trimmed to
 * the theme's length in TrimMusicActicity, and returned as new_music (the trimmed file) with
 * name_music and RESULT_OK. Back returns RESULT_CANCELED.
 */
public class ListMusicActivity extends AppCompatActivity {
    /**
     * The request code that links onActivityResult back to the call in openTrim.
     */
    static final int KEY_TRIM = 320;
    int width, height;
    /**
     * Parallel to files: names[i] is shown in the list, and files[i] is the server file name of
     * the same track.
     */
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> files = new ArrayList<>();
    ArrayAdapter<String> adapter;
    ProgressBar progressLoad, progressDownload;
    TextView percentText;
    /**
     * Set by DownloadMusic and TrimMusic when they start and cleared when they end, so selectMusic
     * ignores taps meanwhile and tasks never overlap.
     */
    boolean busy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // sized as the theme list measured the screen, like the editor's other screens
        width = ListDesignSlideshowActivity.witdhScreen;
        height = ListDesignSlideshowActivity.heightScreen;
        FrameLayout layoutRoot = new FrameLayout(this);
        layoutRoot.setBackgroundColor(Color.WHITE);
        setContentView(layoutRoot);

        Util.createTitleBar(this, layoutRoot, width, height, "SELECT MUSIC");

        ListView listView = new ListView(this);
        // The list fills the screen below the 6% title bar: its height is the screen minus that
        // bar, and it is pushed down by the same amount.
        FrameLayout.LayoutParams paList = new FrameLayout.LayoutParams(width, height - (int) (height * 0.06));
        paList.gravity = Gravity.TOP;
        paList.topMargin = (int) (height * 0.06);
        listView.setLayoutParams(paList);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        layoutRoot.addView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectMusic(position);
            }
        });

        // A spinner shown from the start until LoadMusic ends, whether the load succeeds or not.
        progressLoad = new ProgressBar(this);
        FrameLayout.LayoutParams paLoad = new FrameLayout.LayoutParams((int) (width * 0.15), (int) (width * 0.15));
        paLoad.gravity = Gravity.CENTER;
        progressLoad.setLayoutParams(paLoad);
        layoutRoot.addView(progressLoad);

        progressDownload = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        FrameLayout.LayoutParams paBar = new FrameLayout.LayoutParams((int) (width * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT);
        paBar.gravity = Gravity.CENTER;
        progressDownload.setLayoutParams(paBar);
        progressDownload.setMax(100);
        // Hidden until a download begins; DownloadMusic shows it and hides it again.
        progressDownload.setVisibility(View.GONE);
        layoutRoot.addView(progressDownload);
        percentText = Util.createTextViewCenter(this, 0, (int) (height * 0.04), FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        percentText.setTextColor(Color.parseColor("#282828"));
        layoutRoot.addView(percentText);

        new LoadMusic().execute();
    }

    public void selectMusic(int position) {
        if (busy)
            return;
        // A track already saved under its file name is reused without downloading it again.
        String local = AppUtil.get_Path_Music(files.get(position));
        if (Util.checkExitFile(local)) {
            openTrim(local, names.get(position));
        } else {
            new DownloadMusic(files.get(position), names.get(position)).execute();
        }
    }

    public void openTrim(String link, String name) {
        Intent intent = new Intent(this, TrimMusicActicity.class);
        intent.putExtra("link_music", link);
        intent.putExtra("name_music", name);
        startActivityForResult(intent, KEY_TRIM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK with data continues; back or a missing intent leaves this screen open
        // for another pick.
        if (requestCode == KEY_TRIM && resultCode == RESULT_OK && data != null) {
            // start_trim defaults to 0 when absent, so the cut then begins at the start of the
            // track.
            new TrimMusic(data.getStringExtra("link_music"), data.getStringExtra("name_music"), data.getIntExtra("start_trim", 0)).execute();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /** GET get_all_music.php: {"success":1,"table_music":[{"id","name","file"}]}. */
    public class LoadMusic extends AsyncTask<Void, Void, Boolean> {
        /**
         * Filled on the background thread and copied into names and files only in onPostExecute,
         * because the ArrayAdapter's list must change on the UI thread.
         */
        ArrayList<String> n = new ArrayList<>(), f = new ArrayList<>();

        @Override
        public Boolean doInBackground(Void... voids) {
            try {
                JSONObject json = new JSONParser().makeHttpRequest(AppUtil.getURL_SEVER_MUSIC_PHP(), "GET", new ArrayList<>());
                // A null reply or a success value other than 1 counts as failure; an empty
                // table_music still succeeds and leaves the list empty.
                if (json == null || json.getInt("success") != 1)
                    return false;
                JSONArray table = json.getJSONArray("table_music");
                for (int i = 0; i < table.length(); i++) {
                    n.add(table.getJSONObject(i).getString("name"));
                    f.add(table.getJSONObject(i).getString("file"));
                }
                return true;
            } catch (Exception e) {
                // Any network or JSON error, such as a missing name field, also ends as false and
                // shows the toast.
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean ok) {
            progressLoad.setVisibility(View.GONE);
            if (!ok) {
                Toast.makeText(ListMusicActivity.this, "Can't connect, Check your connect internet", Toast.LENGTH_SHORT).show();
                return;
            }
            names.addAll(n);
            files.addAll(f);
            adapter.notifyDataSetChanged();
        }
    }

    /** Downloads into a .part file renamed on success, so a failure leaves no partial track. */
    public class DownloadMusic extends AsyncTask<Void, Integer, Boolean> {
        String file, name;

        DownloadMusic(String file, String name) {
            this.file = file;
            this.name = name;
        }

        @Override
        public void onPreExecute() {
            busy = true;
            progressDownload.setProgress(0);
            progressDownload.setVisibility(View.VISIBLE);
            percentText.setText("0%");
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // Writing under a different name means selectMusic's existence check never finds an
            // incomplete track.
            File part = new File(AppUtil.get_Path_Music(), file + ".part");
            try {
                // Spaces are replaced with %20 because java.net.URL does not encode them itself.
                URLConnection connection = new URL(AppUtil.getURL_SEVER_MUSIC_DATA(file).replace(" ", "%20")).openConnection();
                connection.connect();
                // This is -1 when the server sends no length; then no progress is published and
                // the size check below is skipped.
                int length = connection.getContentLength();
                try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(part)) {
                    byte[] data = new byte[64 * 1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                        total += count;
                        if (length > 0)
                            publishProgress((int) (total * 100 / length));
                    }
                }
                // Succeeds only when the byte count matches a known length and the rename works;
                // otherwise control falls through to the delete.
                if ((length < 0 || part.length() == length) && part.renameTo(new File(AppUtil.get_Path_Music(file))))
                    return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after an exception, a size mismatch or a failed rename.
            part.delete();
            return false;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            progressDownload.setProgress(values[0]);
            percentText.setText(values[0] + "%");
        }

        @Override
        public void onPostExecute(Boolean ok) {
            busy = false;
            progressDownload.setVisibility(View.GONE);
            percentText.setText("");
            if (ok)
                openTrim(AppUtil.get_Path_Music(file), name);
            else
                Toast.makeText(ListMusicActivity.this, "Can't download this music", Toast.LENGTH_SHORT).show();
        }
    }

    /** Cuts duration_video ms from start_trim into music_trim_temp, keeping the track's format. */
    public class TrimMusic extends AsyncTask<Void, Void, String> {
        String link, name;
        int start;

        TrimMusic(String link, String name, int start) {
            this.link = link;
            this.name = name;
            this.start = start;
        }

        @Override
        public void onPreExecute() {
            busy = true;
            DialogLoading.getNewIntast(ListMusicActivity.this, "Trimming..", false);
        }

        @Override
        public String doInBackground(Void... voids) {
            // The output keeps the extension from the last dot on, so a stream copy writes into a
            // container of the same type.
            String out = AppUtil.getPath_Out_Music_trim_Temp(link.substring(link.lastIndexOf('.')));
            // -ss before -i seeks the input to start/1000 seconds (12500 ms becomes 12.5). -t
            // keeps duration_video/1000 seconds. -vn drops any picture stream, -c copy keeps the
            // audio without re-encoding, and -y overwrites the previous temp file.
            String[] cmd = {"-y", "-ss", String.valueOf(start / 1000.0), "-i", link, "-t", String.valueOf(MANAGER_DATA.duration_video / 1000.0), "-vn", "-c", "copy", out};
            if (FFmpeg.execute(cmd) == Config.RETURN_CODE_SUCCESS)
                return out;
            // A failed run can leave a partial file, so it is removed and null signals the
            // failure.
            new File(out).delete();
            return null;
        }

        @Override
        public void onPostExecute(String out) {
            busy = false;
            DialogLoading.dimissedDialog();
            if (out == null) {
                Toast.makeText(ListMusicActivity.this, "Can't trim this music", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("new_music", out);
            intent.putExtra("name_music", name);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
