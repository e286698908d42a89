/*
 * Shows the .mp4 and .gif files from the folder given by AppUtil.getPath_Out_Video_final as a
 * two-column grid under a title bar, with a banner ad along the bottom. onCreate sizes every view
 * from the static width and height, builds the title row in init and the RecyclerView with its
 * adapter in initGrid, then adds the banner. Each onResume empties the lists and starts LoadFile.
 * LoadFile scans the folder on a background thread, then on the UI thread sorts the paths and
 * inserts "ad" placeholder entries into dataContain. It then calls refreshList, which copies
 * dataContain into dataAdapter, the list the adapter was built with.
 */
package com.video.newslideshow;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvalia.VideoEditor.Magic.Music.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.video.newslideshow.adapter.InforBorder;
import com.video.newslideshow.adapter.MyAlbumAdapter;
import com.video.newslideshow.lib.AppUtil;
import com.video.newslideshow.lib.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyVideoActivity2 extends AppCompatActivity {

    /**
     * Screen size in pixels, static so the ad listener and the grid sizing can read it as
     * MyVideoActivity2.width and height; onCreate swaps the pair so width holds the shorter side.
     */
    public static int width;
    public static int height;
    FrameLayout layoutRoot;
    FrameLayout layoutTitle;

    AdView adView;

    /**
     * List handed to MyAlbumAdapter in initGrid; refreshList refills it from dataContain and then
     * calls notifyDataSetChanged.
     */
    ArrayList<InforBorder> dataAdapter = new ArrayList<>();

    /**
     * Staging list that LoadFile fills newest-first with file entries and "ad" placeholder entries
     * before refreshList copies it into dataAdapter.
     */
    ArrayList<InforBorder> dataContain = new ArrayList<>();

    MyAlbumAdapter myAlbumAdapter;
    public ArrayList<File> listDirectionCurrent = new ArrayList<>();

    RecyclerView recyclerView;
    /**
     * Number of grid columns; GetWidthAccordingColumn also divides the display width by it.
     */
    int SPAN_COUNT = 2;


    public static List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    AdLoader adLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar styling is wrapped in try so a failure there is only printed and the layout
        // is still built.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR );
                window.setStatusBarColor(Color.parseColor("#ffffff"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_my_video2);
        // Portrait is locked on every API level except 26.
        if( Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();

        // Swap so width is the short side in either orientation: a 1920x1080 landscape display
        // gives width 1080 and height 1920, and the 6% title and grid sizes below are based on
        // these values.
        if(width>height){
            int v = width;
            width = height;
            height = v;
        }

        listDirectionCurrent.clear();
        layoutRoot=findViewById(R.id.layout_root);
        // Title bar spans the full width and takes 6% of the height, e.g. 115 px for a height of
        // 1920; the grid's top margin uses the same 0.06 factor so the two meet.
        layoutTitle= Util.createLayerTop(this,0,0,width,(int)(height*0.06));
        layoutTitle.setBackgroundColor(Color.parseColor("#ffffff"));
        layoutRoot.addView(layoutTitle);

        // initGrid must create myAlbumAdapter here, because onResume, which runs next, calls
        // notifyDataSetChanged on it.
        init();
        initGrid();
        layoutRoot.setBackgroundColor(Color.WHITE);
        // Banner is pinned to the bottom of layoutRoot over the grid; until it loads, the grid
        // still reaches under it.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(width,FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity= Gravity.BOTTOM;
        adView.setLayoutParams(params);
        layoutRoot.addView(adView);

        adView.loadAd(new AdRequest.Builder()
                .build());
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                // Once the banner has loaded, the grid is shrunk to the height minus the title bar
                // minus the banner's pixel height, e.g. 1920 - 115 - banner, so its last rows are
                // not hidden behind the ad.
                FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, MyVideoActivity2.height-(int)(MyVideoActivity2.height*0.06)-AdSize.SMART_BANNER.getHeightInPixels(MyVideoActivity2.this));
                params.gravity= Gravity.TOP;
                params.topMargin=(int)(MyVideoActivity2.height*0.06);
                recyclerView.setLayoutParams(params);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                Log.i("Ads", "onAdFailedToLoad");
            }

            @Override
            public void onAdOpened() {
                Log.i("Ads", "onAdOpened");
            }

            @Override
            public void onAdClosed() {
                Log.i("Ads", "onAdClosed");
            }
        });
        // This background replaces the white set a few lines above; the title bar and the grid
        // paint their own white backgrounds over it.
        layoutRoot.setBackgroundColor(Color.parseColor("#141426"));

    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 10 dip at
     * density 2.625 gives 26.25 + 0.5 = 26.75, cast to 26.
     */
    public int convertDipToPixels(float dips) {
        return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // All three lists are emptied before each rescan so returning to the screen rebuilds the
        // grid instead of appending the same files again; dataAdapter is notified at once, so the
        // grid shows empty rather than stale rows while the scan runs.
        if(listDirectionCurrent!=null){
            listDirectionCurrent.clear();
        }
        if(dataAdapter!=null){
            dataAdapter.clear();
            myAlbumAdapter.notifyDataSetChanged();
        }
        if(dataContain!=null){
            dataContain.clear();
        }
        // The scan runs on every resume, including the first one after onCreate, so the initial
        // list is loaded here.
        new LoadFile(new File(AppUtil.getPath_Out_Video_final())).execute();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    public void init(){

        // Back icon sits 3% of the width from the left edge and is a square 4.5% of the height,
        // e.g. 32 px and 86 px for 1080x1920.
        int width3=(int)(width*0.03);

        int heightImage=(int)(height*0.045);
        ImageView imageViewLeft=Util.createImageViewLeft(this,width3,(int)(height*0.0),heightImage,heightImage);
        imageViewLeft.setBackgroundResource(R.drawable.back_change);
        layoutTitle.addView(imageViewLeft);

        //init box center
        final TextView textviewCenter=Util.createTextViewCenter(this,(int)(width*0.0),(int)(height*0.0),FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        textviewCenter.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        textviewCenter.setTextColor(Color.parseColor("#282828"));
        textviewCenter.setText("MY VIDEO");
        layoutTitle.addView(textviewCenter);

        // Both title views act as back buttons: returning true consumes the whole gesture so
        // ACTION_UP arrives, and lifting the finger finishes the activity even if it has moved off
        // the view.
        imageViewLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();

                if(action == MotionEvent.ACTION_DOWN){
                    imageViewLeft.setBackgroundColor(Color.parseColor("#e6f131"));

                } else if(action == MotionEvent.ACTION_UP){
                    imageViewLeft.setBackgroundColor(Color.parseColor("#ffffff"));
                    finish();

                }
                return true;
            }
        });

        textviewCenter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();

                if(action == MotionEvent.ACTION_DOWN){
                    textviewCenter.setTextColor(Color.parseColor("#e6f131"));
                } else if(action == MotionEvent.ACTION_UP){
                    textviewCenter.setTextColor(Color.parseColor("#ffffff"));
                    finish();
                }
                return true;
            }
        });

    }

    /**
     * Builds a TextView of the given size centred in a FrameLayout parent, with the margins as
     * offsets.
     */
    public static TextView createTextViewCenter(Context context, int leftMargin, int topMargin, int width,int height){
        TextView textView=new TextView(context);
        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(width, height);
        lp.leftMargin =leftMargin;
        lp.topMargin=topMargin;
        lp.gravity= Gravity.CENTER;
        textView.setLayoutParams(lp);
        return textView;
    }

    /**
     * Rescans the folder from AppUtil.getPath_source_effect; dataContain is not cleared first, so
     * the entries found are inserted ahead of those already there.
     */
    public void update(){
        listDirectionCurrent.clear();
        new LoadFile(new File(AppUtil.getPath_source_effect())).execute();
    }

    public void doThing(View v) {
        finish();
    }

    /**
     * Scans the folder given to the constructor; the File arguments of execute are ignored.
     * doInBackground collects matching paths off the UI thread, and onPostExecute, on the UI
     * thread, turns them into grid entries.
     */
    public class LoadFile extends AsyncTask<File,File,Void> {

        ArrayList<String> al = new ArrayList<>();

        File root = null;

        public LoadFile(File root) {
            this.root = root;
        }

        @Override
        public void onProgressUpdate(File... values) {
            super.onProgressUpdate(values);
            // Each progress value is put at the front of listDirectionCurrent, so later values
            // come first.
            listDirectionCurrent.add(0,values[0]);
        }

        @Override
        public Void doInBackground(File... files) {
            // listFiles returns null when root is not a readable directory, so a missing folder
            // leaves al empty; subfolders are not searched.
            File[] filesd = root.listFiles();
            if (filesd != null && filesd.length>0) {
                for (int i = 0; i < filesd.length; i++) {
                    // Substring match, so a name containing ".mp4" or ".gif" anywhere, such as
                    // "a.mp4.part", is listed too.
                    if(filesd[i].getName().contains(".mp4") || filesd[i].getName().contains(".gif") ) {
                        al.add(filesd[i].getPath());
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // An empty result only shows a toast; refreshList still runs, so the grid stays empty.
            if(al.size()==0){
                Toast.makeText(MyVideoActivity2.this, "No Video Create",Toast.LENGTH_SHORT).show();
            }

            // Paths are sorted as plain strings, character by character, not by file date.
            Collections.sort(al);

            // Every insert goes to index 0, so dataContain ends in reverse sorted order. A
            // placeholder is inserted just before items 2, 14, 21, 28 and so on: files a, b, c
            // give [a], [b,a], [ad,b,a], [c,ad,b,a], so on screen the ad sits between the third
            // and the second file.
            for(int i =0 ; i < al.size(); i++) {

                if (i == 2 || (i % 7 == 0 && i > 8)) {
                    dataContain.add(0,new InforBorder("ad","ad"));
                }
                dataContain.add(0,new InforBorder(al.get(i), al.get(i),
                        "","","","","","",""));
            }

            refreshList();

            loadNativeAds();
        }
    }

    public void initGrid(){
        recyclerView = new RecyclerView(this);
        // Grid fills the width and the height below the title bar, e.g. (int)(1920 - 115.2) = 1804
        // px with a 115 px top margin; onAdLoaded later replaces these params.
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(MyVideoActivity2.width, (int)(MyVideoActivity2.height-MyVideoActivity2.height*0.06));
        params.gravity=Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.topMargin=(int)(MyVideoActivity2.height*0.06);
        recyclerView.setLayoutParams(params);
        layoutRoot.addView(recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        // Cell size passed to the adapter is half the display width by half the display height,
        // e.g. 540x960 on a 1080x1920 display.
        myAlbumAdapter = new MyAlbumAdapter(this,dataAdapter,GetWidthAccordingColumn(),GetHeightAccordingColumn());
        recyclerView.setAdapter(myAlbumAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setClipToPadding(false);
        // Item changes do not alter the RecyclerView's own size, since that size comes from
        // explicit layout params.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setBackgroundColor(Color.WHITE);
    }

    public int GetWidthAccordingColumn()
    {
        // Reads the current display metrics, not the swapped static width, so in landscape the
        // columns follow the longer side.
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels/SPAN_COUNT;
    }
    public int GetHeightAccordingColumn()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Divides by a fixed 2, not SPAN_COUNT, so row height stays half the display height if the
        // column count changes.
        return metrics.heightPixels/2;
    }

    public void onClickItem(int position){

    }

    /**
     * Recursively detaches drawables under view: background callbacks are cleared and ImageView
     * drawables dropped, then each ViewGroup is emptied. AdapterView subclasses are neither
     * recursed into nor emptied, because AdapterView throws on removeAllViews.
     */
    public void unbindDrawables(View view) {
        if (view!=null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ImageView) {
                ((ImageView)view).setImageDrawable(null);
            }
            if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
                for (int i = 0; i <((ViewGroup)view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup)view).getChildAt(i));
                }
                if (!((view instanceof AbsSpinner) || (view instanceof AbsListView))) {
                    ((ViewGroup)view).removeAllViews();
                }
            }
        }
    }

    public void refreshList(){
        // Posted to the UI thread so the copy and the notify happen together where the adapter
        // reads the list; any exception during the copy is only printed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    dataAdapter.clear();
                    dataAdapter.addAll(dataContain);
                    myAlbumAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadNativeAds() {
    }
}
