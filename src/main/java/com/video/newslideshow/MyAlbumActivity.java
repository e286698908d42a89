/*
 * Shows the .mp4 and .gif files in the final output video folder as a two-column grid in reverse
 * path order, with ad placeholder entries mixed in. Each onResume empties the lists and starts a
 * fresh LoadFile. LoadFile scans the folder on a background thread, then on the UI thread sorts
 * the paths and builds dataContain. refreshList copies dataContain into dataAdapter, the list
 * MyAlbumAdapter was built with, and notifies the adapter.
 */
package com.video.newslideshow;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvalia.VideoEditor.Magic.Music.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.video.newslideshow.adapter.InforBorder;
import com.video.newslideshow.adapter.MyAlbumAdapter;
import com.video.newslideshow.lib.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyAlbumActivity extends AppCompatActivity {
    ImageView iv_back;
    RecyclerView rv_my_album;
    /**
     * Column count of the grid and the divisor for cell width.
     */
    int SPAN_COUNT = 2;
    MyAlbumAdapter myAlbumAdapter;
    /**
     * The adapter's list; the code only clears and refills it and never reassigns it.
     */
    ArrayList<InforBorder> dataAdapter = new ArrayList<>();
    /**
     * Staging list that LoadFile fills before refreshList copies it.
     */
    ArrayList<InforBorder> dataContain = new ArrayList<>();
    public ArrayList<File> listDirectionCurrent = new ArrayList<>();
    public static List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    AdLoader adLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album);
        Init();
        Declaration();
        InitGrid();
    }

    private void Init() {
        iv_back = findViewById(R.id.iv_back);
        rv_my_album = findViewById(R.id.rv_my_album);
    }

    private void Declaration() {
        listDirectionCurrent.clear();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void InitGrid() {
        rv_my_album.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        rv_my_album.setItemViewCacheSize(20);
        myAlbumAdapter = new MyAlbumAdapter(this, dataAdapter, GetWidthAccordingColumn(), GetHeightAccordingColumn());
        rv_my_album.setAdapter(myAlbumAdapter);

    }

    public int GetWidthAccordingColumn() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // E.g. a screen 1080 pixels wide gives cells 540 pixels wide.
        return displayMetrics.widthPixels / SPAN_COUNT;
    }

    public int GetHeightAccordingColumn() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Divides by a fixed 2 rather than SPAN_COUNT, e.g. a screen 1920 pixels high gives 960.
        return displayMetrics.heightPixels / 2;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing and notifying first leaves the grid empty until the new scan finishes, so files
        // added or removed while away show up.
        if (listDirectionCurrent != null)
            listDirectionCurrent.clear();
        if (MyAlbumActivity.this.dataAdapter != null)
            MyAlbumActivity.this.dataAdapter.clear();
        myAlbumAdapter.notifyDataSetChanged();
        if (MyAlbumActivity.this.dataContain != null)
            MyAlbumActivity.this.dataContain.clear();
        // A new task is made each time, since an AsyncTask instance can execute only once.
        LoadFile loadFile = new LoadFile(new File(AppUtil.getPath_Out_Video_final()));
        loadFile.execute();
    }

    public class LoadFile extends AsyncTask<File, File, Void> {
        File root;
        /**
         * Filled by doInBackground on the worker thread and read in onPostExecute, which runs
         * after it.
         */
        ArrayList<String> arrayList = new ArrayList<>();


        public LoadFile(File root) {
            this.root = root;
        }

        @Override
        public void onProgressUpdate(File... values) {
            super.onProgressUpdate(values);
            MyAlbumActivity.this.listDirectionCurrent.add(0, values[0]);

        }

        @Override
        public Void doInBackground(File... params) {
            File[] f = root.listFiles();
            if (f != null && f.length > 0) {
                for (int i = 0; i < f.length; i++) {
                    // A substring test, so any name containing .mp4 or .gif anywhere counts.
                    if (f[i].getName().contains(".mp4")
                            || f[i].getName().contains(".gif")) {
                        arrayList.add(f[i].getPath());
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (arrayList.size() == 0) {
                Toast.makeText(MyAlbumActivity.this, "No Video Create", Toast.LENGTH_SHORT).show();
            }
            // Sorts full path strings lexicographically.
            Collections.sort(arrayList);
            for (int i = 0; i < arrayList.size(); i++) {
                // Each entry goes to the front, so the final list runs in reverse sorted order,
                // and an ad added just before item i lands right after it. E.g. sorted a, b, c, d
                // gives d, c, ad, b, a, and later ads come at i = 14, 21, 28.
                if (i == 2 || (i % 7 == 0 && i > 8))
                    MyAlbumActivity.this.dataContain.add(0, new InforBorder("ad", "ad"));
                MyAlbumActivity.this.dataContain.add(0, new InforBorder(arrayList.get(i), arrayList.get(i), "", "", "", "", "", "", ""));
            }
            refreshList();
        }
    }

    public void refreshList() {
        // Called from onPostExecute, already on the UI thread, so the runnable runs immediately.
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    MyAlbumActivity.this.dataAdapter.clear();
                    MyAlbumActivity.this.dataAdapter.addAll(MyAlbumActivity.this.dataContain);
                    MyAlbumActivity.this.myAlbumAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadNativeAds() {
    }
}
