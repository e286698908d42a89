/*
 * Lets the user pick a set number of device photos for a slideshow template: first from a list of
 * albums, then from a grid of one album's images, with each pick added to a scrolling strip at the
 * bottom. Album and image rows are read from MediaStore on their own threads, and each result goes
 * to a Handler on the main thread, which refills the list that its adapter holds. onStart builds
 * both handlers and content observers and asks for permission; permissionGranted then starts the
 * album load or the image load, as isLoadImage selects. onStop interrupts and joins the threads
 * and drops the handlers. When the pick count equals number_limit, Next runs CopyFile, which
 * decodes each picked path into a bitmap sized by the template and then finishes with RESULT_OK.
 */
package com.video.newslideshow;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Melvalia.VideoEditor.Magic.Music.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdSize;
import com.video.newslideshow.adclass.AdConfigBanner;
import com.video.newslideshow.lib.AppConst;
import com.video.newslideshow.lib.AppUtil;
import com.video.newslideshow.lib.ReadInfor;
import com.video.newslideshow.lib.Util;
import com.video.newslideshow.selectphoto.adapter.CustomAlbumSelectAdapter;
import com.video.newslideshow.selectphoto.adapter.CustomImageSelectAdapter;
import com.video.newslideshow.selectphoto.helpers.Constants;
import com.video.newslideshow.selectphoto.helpers.HelperActivity;
import com.video.newslideshow.selectphoto.model.Album;
import com.video.newslideshow.selectphoto.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Shares the static screen size and the picked paths through static fields, so their values
 * outlive any one instance of this activity.
 */
public class GalleryActivity extends HelperActivity {
    /**
     * Extra read by onActivityResult for request code SELECT_PHOTO_SAVE; it carries an index into
     * listSelectPaht, where -2 skips the range check.
     */
    final String KEY_INDEX_NAME = "index_name";
    final int SELECT_PHOTO_SAVE = 1;
    /**
     * Set in onCreate from the default display in pixels; the layout code below sizes views from
     * ListDesignSlideshowActivity's fields instead.
     */
    public static int heightScreen;
    public static int witdhScreen;
    /**
     * Chooses the target of permissionGranted: false posts to the album handler, true to the image
     * handler. Album clicks and LoadImage set it; onStart and initLoadAlum clear it.
     */
    public boolean isLoadImage = false;
    /**
     * Picked image paths in tap order, static, and cleared in onCreate and by the clear button.
     * CopyFile reads entry i for template slot i, so the order matters. A path may appear more
     * than once, because a grid tap adds without looking for it first.
     */
    public static ArrayList<String> listSelectPaht = new ArrayList<String>();
    /**
     * Changes only when a 2002 image message arrives while actionMode_image is non-null; otherwise
     * it keeps its old value.
     */
    public int countSelected_image; // count of selected images
    public CustomImageSelectAdapter adapter_Image;
    public GridView gridView_Image;
    /**
     * Bucket display name of the clicked album, the only selection argument of the image query, so
     * buckets that share a display name show up together in one grid.
     */
    public String album; // album name
    public ArrayList<Image> images;
    public ArrayList<Album> albums;
    public CustomAlbumSelectAdapter adapterAlbum;
    public ListView listViewAlbum;
    /**
     * From the "limit_number" extra, default 0. It is both the cap on grid taps and the exact
     * count Next needs; with 0, every tap shows the toast and Next accepts an empty pick.
     */
    public int number_limit = 0;
    public ProgressBar progressBar;
    LinearLayout layoutContainImageSelect;
    LinearLayout ll_ad_gallery;
    private ContentObserver observerAlbum;
    private ContentObserver observer_image; // update auto gallery
    private FrameLayout layoutRoot;
    FrameLayout layoutListView;
    FrameLayout layoutImageGrid;

    public ActionMode actionMode_image;

    private Thread threadAblum;
    private Thread thread_image;
    private Handler handlerAblum;
    private Handler handler_image;

    /**
     * The runnables read these columns by position: 0 bucket id, 1 bucket name, 2 file path.
     * Reordering breaks them.
     */
    public final String[] projectionAlbum = new String[] {
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA
    };
    /**
     * Read by position in the image loader: 0 row id, 1 display name, 2 file path.
     */
    public final String[] projection_Image = new String[] {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA
    };
    int currentEditImage = 0;

    /**
     * Seconds per frame, set by calutationDuration from the pick count.
     */
    float duration_frame = 1f;
    ImageView iv_back;
    TextView titleText;
    TextView numberSelectText;
    TextView titleLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar turns white with dark icons on Lollipop and later; any failure there is
        // printed and the screen is built anyway.
        super.onCreate(savedInstanceState);

        try {
            // light status bar with white background
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(Color.parseColor("#ffffff"));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_album_select);


        // Portrait is forced on every API level except 26, where the requested orientation is left
        // as it is.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Display display = getWindowManager().getDefaultDisplay();
        // Display.getWidth and getHeight give the size in raw pixels.
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();

        Intent extras = getIntent();
        if (extras == null) {

            finish();
        }
        ll_ad_gallery = findViewById(R.id.ll_ad_gallery);
        iv_back = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        // Two limits are read: "limit_number" sets number_limit for this screen, and "limit"
        // (default 10) goes into Constants.limit.
        number_limit = getIntent().getIntExtra("limit_number", 0);
        layoutRoot = findViewById(R.id.layout_album_select);
        Constants.limit = extras.getIntExtra("limit", 10);
        progressBar = findViewById(R.id.progress_bar_album_select);
        setView(findViewById(R.id.layout_album_select));
        // setView() uses layoutRoot, titleText, iv_back and ll_ad_gallery, so it must run after
        // their findViewById lookups above.
        setView();

        setView(layoutRoot);
        // The list is static, so this clears picks left by an earlier instance before the new
        // strip starts empty.
        listSelectPaht.clear();
        // Clears the temp image folder that savePhoto(Bitmap, int) writes into, so its files don't
        // carry over to a new session.
        resetFile();
        layoutRoot.setBackgroundColor(Color.WHITE);

    }

    public void resetFile() {
        try {
            // Any failure while deleting is printed and ignored, so a missing folder doesn't stop
            // onCreate.
            Util.deleteDir(new File(AppUtil.getPath_ImageTemp()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @SuppressLint("HandlerLeak")
    public void initLoadImage() {
        // Created on the thread that calls initLoadImage (onStart, the main thread), so every case
        // below runs there. Codes: 1001 starts a load, 2001 means loading before any adapter
        // exists, 2002 brings rows in obj and the selected count in arg1, and 2005 means the query
        // gave no cursor.
        handler_image = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1001: // start load
                            loadImages(); // update image
                        break;
                    case 2005: // no cursor
                        progressBar.setVisibility(View.INVISIBLE);
                        break;
                    case 2001: // loading without adapter
                        gridView_Image.setVisibility(View.INVISIBLE);
                        break;
                    case 2002: // load completed
                        // The loader's rows, in msg.obj, replace the list here on the main thread,
                        // where the grid reads it.
                        images.clear();
                        images.addAll((ArrayList<Image>) msg.obj);
                        if (adapter_Image == null) {
                            // The adapter gets the images list object itself, so later 2002
                            // messages refill that same list and only need notifyDataSetChanged.
                            // Thumbnail size is 30% of the screen width.
                            adapter_Image = new CustomImageSelectAdapter(getApplicationContext(), images, (int) (ListDesignSlideshowActivity.witdhScreen * 0.3));
                            gridView_Image.setAdapter(adapter_Image);
                            progressBar.setVisibility(View.INVISIBLE);
                            gridView_Image.setVisibility(View.VISIBLE);
                            // Sizing is applied once, right after the first adapter exists; later
                            // size changes come from onConfigurationChanged.
                            orientationBasedUI(getResources().getConfiguration().orientation);
                        } else {
                            adapter_Image.notifyDataSetChanged();
                            if (actionMode_image != null){
                                countSelected_image = msg.arg1;
                                actionMode_image.setTitle(countSelected_image + " Selected");
                            }
                        }
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };
        // Because it is bound to handler_image, onChange runs on the main thread, and any change
        // to external images reloads the current album's grid. With notifyForDescendants false,
        // only changes reported on this URI itself wake it.
        observer_image = new ContentObserver(handler_image) {
            @Override
            public void onChange(boolean selfChange) {
                loadImages(); // update image
            }
        };
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, observer_image); // update image
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @SuppressLint("HandlerLeak")
    public void initLoadAlum() {
        // Clears the flag so the next permissionGranted loads albums rather than images.
        isLoadImage = false;
        // Same message codes as the image handler. Here 2001 also shows the progress bar, since
        // the album list is the first thing loaded.
        handlerAblum = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1001: // start load
                            loadAlbums();
                        break;
                    case 2005: // no cursor
                        progressBar.setVisibility(View.INVISIBLE);
                        break;
                    case 2001: // loading without adapter
                        progressBar.setVisibility(View.VISIBLE);
                        listViewAlbum.setVisibility(View.INVISIBLE);
                        break;
                    case 2002: // load completed
                        // The loader's rows, in msg.obj, replace the list here on the main thread,
                        // where the list view reads it.
                        albums.clear();
                        albums.addAll((ArrayList<Album>) msg.obj);
                        if (adapterAlbum == null) {
                            // Album rows get an 80 dip size, turned into pixels for this screen.
                            adapterAlbum = new CustomAlbumSelectAdapter(getApplicationContext(), albums, convertDipToPixels(80));
                            listViewAlbum.setAdapter(adapterAlbum);
                            progressBar.setVisibility(View.INVISIBLE);
                            listViewAlbum.setVisibility(View.VISIBLE);
                            orientationBasedUI(getResources().getConfiguration().orientation);
                        } else
                            adapterAlbum.notifyDataSetChanged();
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };
        observerAlbum = new ContentObserver(handlerAblum) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                loadAlbums();
            }
        };
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, observerAlbum);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void permissionGranted() {
        if (!isLoadImage) {
            Message msg = handlerAblum.obtainMessage();
            msg.what = 1001;
            msg.sendToTarget();
        } else {
            Message msg = handler_image.obtainMessage();
            msg.what = 1001;
            msg.sendToTarget();
        }

    }


    public void onStart() {
        super.onStart();
        // The handlers are built before checkPermission so that permissionGranted has a target.
        // isLoadImage is cleared, so coming back to the screen reloads albums.
        initLoadAlum();
        initLoadImage();
        isLoadImage = false;
        checkPermission();
    }

    public void onStop() {
        super.onStop();
        // Loaders are interrupted and joined before the handlers are dropped;
        // removeCallbacksAndMessages then throws away any result they posted, so no stale 2002
        // reaches the views.
        stopThreadAlbum();
        stopThreadImage();

        // Unregistering here and registering again in onStart keeps exactly one pair of observers
        // per start.
        getContentResolver().unregisterContentObserver(observerAlbum);
        observerAlbum = null;
        getContentResolver().unregisterContentObserver(observer_image);
        observer_image = null;

        if (handlerAblum != null) {
            handlerAblum.removeCallbacksAndMessages(null);
            handlerAblum = null;
        }
        if (handler_image != null) {
            handler_image.removeCallbacksAndMessages(null);
            handler_image = null;
        }
    }

    public void onDestroy() {
        super.onDestroy();

        // listViewAlbum and gridView_Image are created in setView during onCreate, so they are not
        // null here.
        albums = null;
        if (adapterAlbum != null)
            adapterAlbum.releaseResources();

        listViewAlbum.setOnItemClickListener(null);

        images = null;
        if (adapter_Image != null)
            adapter_Image.releaseResources();

        gridView_Image.setOnItemClickListener(null);
    }

    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        // Sizes are worked out again from the current display metrics whenever the configuration
        // changes.
        orientationBasedUI(config.orientation);
    }

    /**
     * Album rows get a quarter of the current display width. Image cells get (W - W/3.2)/3, with W
     * the width in ListDesignSlideshowActivity: for W=1080, 1080/3.2=337.5, (int)742.5=742, and
     * 742/3=247. The grid always has 3 columns.
     */
    public void orientationBasedUI(int orientation) {

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        if (adapterAlbum != null)
            adapterAlbum.setLayoutParams(metrics.widthPixels / 4);


        if (adapter_Image != null)
            adapter_Image.setLayoutParams((int) (ListDesignSlideshowActivity.witdhScreen - ListDesignSlideshowActivity.witdhScreen / 3.2) / 3);

        if (gridView_Image != null)
            gridView_Image.setNumColumns(3);

    }

    public void onBackPressed() {
        // layoutListView is null only before setView runs. While the grid is showing (album list
        // INVISIBLE), back returns to the album list; otherwise back does its default.
        if (layoutListView == null) {
            super.onBackPressed();
        } else {
            if (layoutListView.getVisibility() == View.INVISIBLE) {
                layoutListView.setVisibility(View.VISIBLE);
                layoutImageGrid.setVisibility(View.INVISIBLE);
                titleText.setText("Select Photo");
            } else {
                super.onBackPressed();
            }
        }
    }

    // Album----
    public void loadAlbums() {
        // Each call starts a new loader and stops any running one first.
        startThreadAlbum(new AlbumLoaderRunnable());
    }

    private void startThreadAlbum(Runnable r) {
        // Stops the old loader first, so at most one album loader is alive to post results.
        stopThreadAlbum();
        threadAblum = new Thread(r);
        threadAblum.start();
    }

    /**
     * Interrupts and then blocks the calling thread, the main thread, until the loader sees its
     * flag at the next cursor row or ends.
     */
    private void stopThreadAlbum() {
        if (threadAblum != null && threadAblum.isAlive()) {
            threadAblum.interrupt();
            try {
                threadAblum.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendMessageAlbum(int what) {
        // After onStop has set the handler to null, the message is dropped and nothing is sent.
        if (handlerAblum != null) {
            Message msg = handlerAblum.obtainMessage();
            msg.what = what;
            msg.sendToTarget();
        }
    }

    // END album----

    public void setView() {
        // Builds the rest of the screen in code on top of the inflated layout. For W=1080 and
        // H=1920 (ListDesignSlideshowActivity's size): the header is 1080*200/1440=150, the bottom
        // bar is 0.2H=384, and the list and grid frames get 1920-150-384=1386.
        final FrameLayout layoutImageAd = new FrameLayout(getApplicationContext());
        FrameLayout.LayoutParams paramlayoutImageAd;
        paramlayoutImageAd = new FrameLayout.LayoutParams(ListDesignSlideshowActivity.witdhScreen, ListDesignSlideshowActivity.witdhScreen * 200 / 1440);
        paramlayoutImageAd.gravity = Gravity.TOP;
        layoutImageAd.setLayoutParams(paramlayoutImageAd);
        layoutRoot.addView(layoutImageAd);
        final ImageView imageTop = new ImageView(this);
        imageTop.setLayoutParams(paramlayoutImageAd);
        Glide.with(this).load(Uri.parse("file:///android_asset/icon/image_top_list.png")).into(imageTop);
        layoutImageAd.addView(imageTop);

        Glide.with(this).load(Uri.parse("file:///android_asset/icon/icon_back_dark.png")).into(iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same as onBackPressed: from the grid it goes back to albums, otherwise
                // it runs the default back handling directly.
                if (layoutListView != null && layoutListView.getVisibility() == View.INVISIBLE) {
                    layoutListView.setVisibility(View.VISIBLE);
                    layoutImageGrid.setVisibility(View.INVISIBLE);
                    titleText.setText("Select Photo");
                } else {
                    GalleryActivity.super.onBackPressed(); // FINISH OR INVISIBLE
                }
            }
        });
        titleText.setText("Select photos");
        layoutListView = new FrameLayout(this);
        FrameLayout.LayoutParams paramsListView = new FrameLayout.LayoutParams(ListDesignSlideshowActivity.witdhScreen, ListDesignSlideshowActivity.heightScreen - (ListDesignSlideshowActivity.witdhScreen * 200) / 1440 - (int) (ListDesignSlideshowActivity.heightScreen * 0.2));
        paramsListView.gravity = Gravity.LEFT | Gravity.TOP;
        layoutListView.setLayoutParams(paramsListView);
        layoutRoot.addView(layoutListView);

        listViewAlbum = new ListView(getApplicationContext());
        listViewAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the name of the clicked album, then sets isLoadImage before LoadImage runs
                // its permission check, so permissionGranted loads that album's images.
                album = albums.get(position).name;
                isLoadImage = true;
                if (album != null) {
                    layoutListView.setVisibility(View.INVISIBLE);
                    layoutImageGrid.setVisibility(View.VISIBLE);
                    titleText.setText(album);
                    LoadImage();

                }
            }
        });
        // The album list sits in its own frame, so album list and grid can be switched by
        // visibility with no views removed.
        listViewAlbum.setVerticalScrollBarEnabled(false);
        listViewAlbum.setDividerHeight(0);

        FrameLayout.LayoutParams paramsListViewAlbum = new FrameLayout.LayoutParams(ListDesignSlideshowActivity.witdhScreen, LayoutParams.WRAP_CONTENT);
        paramsListViewAlbum.gravity = Gravity.TOP | Gravity.TOP;
        listViewAlbum.setLayoutParams(paramsListViewAlbum);
        layoutListView.addView(listViewAlbum);

        layoutImageGrid = new FrameLayout(getApplicationContext());
        FrameLayout.LayoutParams paramsGridView = new FrameLayout.LayoutParams(ListDesignSlideshowActivity.witdhScreen, ListDesignSlideshowActivity.heightScreen - (ListDesignSlideshowActivity.witdhScreen * 200) / 1440 - (int) (ListDesignSlideshowActivity.heightScreen * 0.2));
        paramsGridView.gravity = Gravity.LEFT | Gravity.TOP;
        layoutImageGrid.setLayoutParams(paramsGridView);
        layoutRoot.addView(layoutImageGrid);

        // Starts hidden and becomes visible only when an album is clicked; its adapter is attached
        // by the first 2002 image message.
        gridView_Image = new GridView(this);
        FrameLayout.LayoutParams paramsGrid = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsGrid.gravity = Gravity.LEFT | Gravity.TOP;

        gridView_Image.setLayoutParams(paramsGrid);
        layoutImageGrid.addView(gridView_Image);
        layoutImageGrid.setVisibility(View.INVISIBLE);
        //-------------------------------------------------------------------------------
//        Bottom Layout
        FrameLayout layoutBottom = new FrameLayout(getApplicationContext());
        layoutBottom.setBackgroundColor(Color.parseColor("#f4f2f4"));
        FrameLayout.LayoutParams parambottom = new FrameLayout.LayoutParams(ListDesignSlideshowActivity.witdhScreen, (int) (ListDesignSlideshowActivity.heightScreen * 0.2));
        parambottom.gravity = Gravity.BOTTOM;
        layoutBottom.setLayoutParams(parambottom);
        layoutRoot.addView(layoutBottom);
//------------------------------------------------------------------------Layout images
        FrameLayout layer0 = Util.createLayerBottom(getApplicationContext(), 0, (int)(ListDesignSlideshowActivity.heightScreen*0. ), ListDesignSlideshowActivity.witdhScreen, (int) (ListDesignSlideshowActivity.heightScreen * 0.13));
        layoutRoot.addView(layer0);

        // Horizontal strip of picked thumbnails, 0.13H high. The grid click casts
        // layoutContainImageSelect's parent to HorizontalScrollView, so that container must stay
        // the direct child of this scroll view.
        HorizontalScrollView scrollView = new HorizontalScrollView(this);
        layer0.addView(scrollView);

        layoutContainImageSelect = Util.createLayerLineroButton(this, 0, 0, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        scrollView.addView(layoutContainImageSelect);

//------- view button ok

        ImageView buttonNext = Util.createImageViewRightTop(getApplicationContext(), (int) (ListDesignSlideshowActivity.witdhScreen * 0.03), (int) (ListDesignSlideshowActivity.witdhScreen * 0.01), (int) (ListDesignSlideshowActivity.heightScreen * 0.06 * 6 / 3), (int) (ListDesignSlideshowActivity.heightScreen * 0.06));
        buttonNext.setBackgroundResource(R.drawable.icon_next_select);
        layoutBottom.addView(buttonNext);

//-------- clear

        ImageView buttonClear = Util.createImageViewLeftTOP(getApplicationContext(), (int) (ListDesignSlideshowActivity.witdhScreen * 0.03), (int) (ListDesignSlideshowActivity.heightScreen * 0.0), (int) (ListDesignSlideshowActivity.heightScreen * 0.06), (int) (ListDesignSlideshowActivity.heightScreen * 0.06));
        buttonClear.setBackgroundResource(R.drawable.icon_recyle_bin);
        layoutBottom.addView(buttonClear);
        buttonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the picks and the strip together so that list and thumbnails stay in
                // step; the grid adapter is not touched.
                listSelectPaht.clear();
                numberSelectText.setText(listSelectPaht.size() + " Selected");
                layoutContainImageSelect.removeAllViews();
            }
        });

        numberSelectText = Util.createTextView(getApplicationContext(), (int) (ListDesignSlideshowActivity.witdhScreen * 0.19), (int) (ListDesignSlideshowActivity.heightScreen * 0.02), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        numberSelectText.setText(listSelectPaht.size() + " Selected");
        numberSelectText.setTextColor(Color.parseColor("#cf7318"));
        layoutBottom.addView(numberSelectText);

        gridView_Image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
                // The cap is checked before adding: with number_limit 3, the first three taps add
                // and the fourth only shows the toast. The index check covers a tap that comes
                // while the list is shorter than the grid.
                if (listSelectPaht == null) return;

                if (listSelectPaht.size() >= number_limit) {
                    Toast.makeText(getApplicationContext(), "Completed select Images", Toast.LENGTH_SHORT).show();
                } else {
                    if (i < images.size()) {
                        listSelectPaht.add(images.get(i).path); // add selected image path
                        numberSelectText.setText(listSelectPaht.size() + " Selected");
                        layoutContainImageSelect.addView(addImageSelect(images.get(i).path));
                        // scroll to the newest selected image
                        HorizontalScrollView scrollView = (HorizontalScrollView) layoutContainImageSelect.getParent();
                        scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);

                    }
                }
            }
        });

        buttonNext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Next only works when the count equals number_limit exactly; otherwise the toast
                // shows once, when the finger lifts. Returning true keeps
                // the whole gesture with this listener, so the press scale-down and its ACTION_UP
                // restore stay paired.
                if (listSelectPaht.size() == number_limit) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        buttonNext.setScaleX(0.8f);
                        buttonNext.setScaleY(0.8f);
                    }
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            buttonNext.setScaleX(1.0f);
                            buttonNext.setScaleY(1.0f);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // CopyFile starts on each ACTION_UP while the count matches, and its
                        // dialog is shown from onPreExecute.
                        new CopyFile().execute();
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Toast.makeText(getApplicationContext(), "Select " + number_limit + " photos", Toast.LENGTH_SHORT).show();
                }

                return true;
            }
        });

        // The banner goes into ll_ad_gallery, the container found in onCreate.
        AdConfigBanner.ShowBanner(this, ll_ad_gallery, AdConfigBanner.AD_SIZE.BANNER_SMALL);

    }

    /**
     * Width in dp is width in pixels over density: 1080 px at 2.75 gives 392.7, truncated to 392.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public int convertDipToPixels(float dips) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dips at density 2.625 is
        // 7.875, plus 0.5 gives 8.375, cast to 8, where plain truncation gives 7.
        return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Writes "basic"+index plus AppConst.prefixImageJPG into the temp folder as JPEG at quality
     * 100, then asks the media scanner to index it. It returns the path, or "" when writing fails.
     */
    public String savePhoto(Bitmap bitmap, int index) {

        AppUtil.createAllFolderIfNotExit();
        File folder = new File(AppUtil.getPath_ImageTemp());
        File photoname = new File(folder, "basic" + index + AppConst.prefixImageJPG);

        try {
            FileOutputStream fos = new FileOutputStream(photoname);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            scanPhoto(photoname.toString());
            return photoname.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent ends handling here for every request code.
        if (data == null) {
            return;
        }
        if (requestCode == SELECT_PHOTO_SAVE) {
            if (resultCode == RESULT_OK) {
                currentEditImage = data.getIntExtra(KEY_INDEX_NAME, 0);
                // For SELECT_PHOTO_SAVE, an index outside listSelectPaht returns early; -2
                // bypasses that check.
                if (currentEditImage != -2) {
                    if (listSelectPaht.size() <= currentEditImage) {
                        return;
                    }
                }
            }
        } else if (requestCode == 2000) {
            // Request 2000 passes a successful child result straight back to this screen's caller
            // and closes the gallery.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }
    }

    /**
     * mkdir creates only the last folder level, so the parent of path must already exist. Unlike
     * the indexed overload, it does not trigger a media scan.
     */
    public String savePhoto(Bitmap photo, String path, String name) {

        File folder = new File(path);
        folder.mkdir();
        File photoname = new File(folder, name);
        try {
            FileOutputStream fos = new FileOutputStream(photoname);
            photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return photoname.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String fromInt(int i) {
        return String.valueOf(i);
    }

    public void scanPhoto(final String imageFilePath) {
        // From KitKat on, only the one file is scanned; older versions get a broadcast about the
        // whole external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File imageFile = new File(imageFilePath);
            Uri contentUri = Uri.fromFile(imageFile);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } else
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
    }

    /**
     * Up to 20 picks gives 1.5 s per frame; every larger count ends at 1.0, since the start value
     * and the 21–50 branch are both 1.0. For example, 25 picks gives 1.0.
     */
    public void calutationDuration() {
        duration_frame = 1f;
        if (listSelectPaht.size() <= 20)
            duration_frame = 1.5f;
        else if (listSelectPaht.size() <= 50)
            duration_frame = 1.0f;

    }

    /**
     * Each tile is a 0.13H square holding a 0.12H thumbnail set at the bottom and a remove button
     * W/20 wide at the top left. Glide caches the thumbnail on disk with every strategy and shows
     * a placeholder while it loads.
     */
    public FrameLayout addImageSelect(String path) {
        final FrameLayout layerImage = new FrameLayout(getApplicationContext());
        LinearLayout.LayoutParams paramlayerImage = new LinearLayout.LayoutParams((int) (ListDesignSlideshowActivity.heightScreen * 0.13), (int) (ListDesignSlideshowActivity.heightScreen * 0.13));
        paramlayerImage.gravity = Gravity.BOTTOM;
        layerImage.setLayoutParams(paramlayerImage);

        final ImageView imElementImageAdd = new ImageView(this);
        FrameLayout.LayoutParams paramImagePlus = new FrameLayout.LayoutParams((int) (ListDesignSlideshowActivity.heightScreen * 0.12), (int) (ListDesignSlideshowActivity.heightScreen * 0.12));
        paramImagePlus.gravity = Gravity.BOTTOM;

        imElementImageAdd.setPadding(4, 4, 4, 4);

        imElementImageAdd.setLayoutParams(paramImagePlus);
        layerImage.addView(imElementImageAdd);
        imElementImageAdd.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.centerCrop();
        options.placeholder(R.drawable.image_placeholder);
        Glide.with(getApplicationContext()).load(path).apply(options).into(imElementImageAdd);

        final ImageView btnRemove = new ImageView(getApplicationContext());
        FrameLayout.LayoutParams paramBtnRemove = new FrameLayout.LayoutParams(ListDesignSlideshowActivity.witdhScreen / 20, ListDesignSlideshowActivity.witdhScreen / 20);
        paramBtnRemove.gravity = Gravity.LEFT | Gravity.TOP;
        paramBtnRemove.topMargin = ListDesignSlideshowActivity.witdhScreen / 50;
        paramBtnRemove.leftMargin = ListDesignSlideshowActivity.witdhScreen / 100;
        btnRemove.setLayoutParams(paramBtnRemove);
        btnRemove.setBackgroundResource(R.drawable.icon_remove);

        layerImage.addView(btnRemove);
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR BITMAP WHEN CLOSED IMAGES
                imElementImageAdd.setBackground(null);
                // Clears the drawables before the tile is detached, so the removed views no longer
                // hold the bitmap.
                imElementImageAdd.setImageBitmap(null);
                btnRemove.setBackgroundResource(0);
                layoutContainImageSelect.removeView(layerImage);
                // Removes the first entry equal to path, not this tile's own position; if a path
                // was picked twice, the list and the strip can then differ in order.
                removeStringArray(listSelectPaht, path);
                numberSelectText.setText(listSelectPaht.size() + " Images");
            }
        });

        return layerImage;
    }

    /**
     * Removes only the first equal entry. The break right after remove ends the for-each loop
     * before its iterator can throw ConcurrentModificationException.
     */
    public void removeStringArray(ArrayList<String> array, String text) {
        for (String st : array) {
            if (st.equals(text)) {
                array.remove(st);
                break;
            }
        }
    }

    /**
     * Turns the picked paths into bitmaps on a background thread while a loading dialog is shown.
     * The results go into MANAGER_DATA's two lists.
     */
    public class CopyFile extends AsyncTask<Void, Integer, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            DialogLoading.getNewIntast(GalleryActivity.this, "Loading", false).show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            RequestOptions options = new RequestOptions();
            // Both caches are skipped, so each bitmap is decoded fresh at the size the template
            // asks for.
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            options.skipMemoryCache(true);
            options.centerCrop();
            // The shared lists are cleared first, so a second run after a failed one doesn't add
            // to the old results.
            MANAGER_DATA.list_bitmap_photo_link.clear();
            MANAGER_DATA.list_photo_link.clear();
            int j = 0;

            // One bitmap per template slot, number_image of them, taken in order from
            // listSelectPaht. A slot with no matching selected path throws inside the try, is
            // skipped and reported by onProgressUpdate.
            for (int i = 0; i < MANAGER_DATA.number_image; i++) {
                Bitmap b;
                j++;
                if (j > 6) {
                    j = 1;
                }
                try {
                    // Slot numbers in infor.txt start at 1, so slot i is read as i+1 from the
                    // folder of the current effect.
                    int x = ReadInfor.readRatioImageX(i + 1, AppUtil.getPath_source_effect(MANAGER_DATA.name_effect) + "/infor.txt");
                    int y = ReadInfor.readRatioImageY(i + 1, AppUtil.getPath_source_effect(MANAGER_DATA.name_effect) + "/infor.txt");

                    // submit(x, y).get() blocks this worker thread until Glide has decoded the
                    // image, which is why this runs in doInBackground and not on the main thread.
                    b = Glide.with(GalleryActivity.this)
                            .asBitmap()
                            .load(listSelectPaht.get(i))
                            .apply(options)
                            .submit(x, y).get();
                    MANAGER_DATA.list_bitmap_photo_link.add(b);
                    MANAGER_DATA.list_photo_link.add(listSelectPaht.get(i));
                } catch (Exception e) {
                    publishProgress(-1);
                }
            }
            return null;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Returns early when there is no progress dialog. doInBackground only ever reports -1,
            // so each failed slot shows one toast.
            if (DialogLoading.progressStatus == null)
                return;
            if (values[0] != -1)
                DialogLoading.progressStatus.setMessage((values[0] + 1) + "/" + listSelectPaht.size());
            else {
                Toast.makeText(GalleryActivity.this, "Can't pick phot", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dissmised  loading
            DialogLoading.dimissedDialog();
            // A photo that could not be loaded keeps the gallery open for another pick.
            if (MANAGER_DATA.list_bitmap_photo_link.size() < MANAGER_DATA.number_image)
                return;
            // A result is sent only when every template slot got a bitmap; the caller reads the
            // bitmaps from MANAGER_DATA.
            setResult(RESULT_OK, new Intent());
            finish();

        }
    }

    // load the images of the selected album
    public void LoadImage() {
        // The flag is set before checkPermission so that permissionGranted sends 1001 to the image
        // handler.
        isLoadImage = true;
        checkPermission();
    }

    public void loadImages() {
        startThreadImage(new ImageLoaderRunnable());
    }

    private void startThreadImage(Runnable r) {
        // Stops the old image loader first, so a stale album's rows can't be posted after the new
        // one starts.
        stopThreadImage();
        thread_image = new Thread(r);
        thread_image.start();
    }

    private void stopThreadImage() {
        if (thread_image != null && thread_image.isAlive()) {
            thread_image.interrupt();
            try {
                // Blocks the main thread until the loader sees its interrupt at the next row,
                // which ends its loop and lets it post what it has read.
                thread_image.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendMessageImage(int what) {
        sendMessageImage(what, 0);
    }

    /**
     * arg carries the selected count into msg.arg1. After onStop the handler is null and the
     * message is dropped.
     */
    public void sendMessageImage(int what, int arg) {
        if (handler_image != null) {
            Message msg = handler_image.obtainMessage();
            msg.what = what;
            msg.arg1 = arg;
            msg.sendToTarget();
        }
    }

    /**
     * Reads every external image row, oldest first (DATE_ADDED ascending), and walks from the last
     * row back. The first row seen for each bucket id gives that album's cover, so albums come out
     * ordered by their newest image. For example, rows A@1, B@3, A@5 read backward as A@5, B@3,
     * then A@1 skipped, giving [A, B].
     */
    private class AlbumLoaderRunnable implements Runnable {
        public void run() {
            try {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                if (adapterAlbum == null)
                    sendMessageAlbum(2001);
                Cursor albumCursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionAlbum, null, null, MediaStore.Images.Media.DATE_ADDED);
                if (albumCursor == null) {
                    sendMessageAlbum(2005);
                    return;
                }
                ArrayList<Album> albumList = new ArrayList<Album>(albumCursor.getCount());
                HashSet<Long> albumIdSet = new HashSet<Long>();
                if (albumCursor.moveToLast()) {
                    do {
                        // Checked on every row, so stopThreadAlbum's join waits for at most one
                        // more row; the cursor is closed before returning.
                        if (Thread.interrupted()) {
                            albumCursor.close();
                            return;
                        }
                        long albumId = albumCursor.getLong(albumCursor.getColumnIndex(projectionAlbum[0]));
                        String albumName = albumCursor.getString(albumCursor.getColumnIndex(projectionAlbum[1]));
                        String albumArt = albumCursor.getString(albumCursor.getColumnIndex(projectionAlbum[2]));
                        if (!albumIdSet.contains(albumId)) {
                            File file = new File(albumArt);
                            // A bucket whose newest file is missing from disk takes its cover from
                            // the next older row that still exists.
                            if (file.exists()) {
                                albumList.add(new Album(albumName, albumArt));
                                albumIdSet.add(albumId);
                            }
                        }
                    } while (albumCursor.moveToPrevious());
                }
                // Release resources
                albumCursor.close();
                // albums starts out null, and the 2002 handler calls clear on it, so it must exist
                // before the first message is posted.
                if (albums == null) {
                    albums = new ArrayList<Album>();
                }
                // Filled in place by the handler on 2002, so that adapterAlbum, built from this same
                // list on the first 2002, shows the new contents after notifyDataSetChanged.
                if (handlerAblum != null)
                    handlerAblum.obtainMessage(2002, albumList).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void run_ori() {
            try {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                if (adapterAlbum == null)
                    sendMessageAlbum(2001);
                Cursor albumCursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionAlbum, null, null, MediaStore.Images.Media.DATE_ADDED);
                if (albumCursor == null) {
                    sendMessageAlbum(2005);
                    return;
                }
                ArrayList<Album> albumList = new ArrayList<Album>(albumCursor.getCount());
                HashSet<Long> albumIdSet = new HashSet<Long>();
                if (albumCursor.moveToLast()) {
                    while (!Thread.interrupted()) {
                        long albumId = albumCursor.getLong(albumCursor.getColumnIndex(projectionAlbum[0]));
                        String albumName = albumCursor.getString(albumCursor.getColumnIndex(projectionAlbum[1]));
                        String albumArt = albumCursor.getString(albumCursor.getColumnIndex(projectionAlbum[2]));
                        if (!albumIdSet.contains(albumId) && new File(albumArt).exists()) {
                            albumList.add(new Album(albumName, albumArt));
                            albumIdSet.add(albumId);
                        }
                        albumCursor.moveToPrevious();
                    }
                    return;
                }
                albumCursor.close();
                if (albums == null) {
                    albums = new ArrayList<Album>();
                }
                albums.clear();
                albums.addAll(albumList);
                sendMessageAlbum(2002);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private class ImageLoaderRunnable implements Runnable {

        public void run_test() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            for (int j = 0; j < images.size(); j++) {
                try {
                    if (adapter_Image == null)
                        sendMessageImage(2001);
                    HashSet<Long> selectedImageSet = new HashSet<Long>();

                    if (images == null || images.size() <= 0) {
                        ContentResolver cr = getContentResolver();
                        Cursor imagesCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection_Image, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?", new String[]{album}, MediaStore.Images.Media.DATE_ADDED);
                        if (imagesCursor == null) {
                            sendMessageImage(2005);
                            return;
                        }
                        ArrayList<Image> imageList = new ArrayList<Image>(imagesCursor.getCount());
                        int selected_image = 0;
                        if (imagesCursor.moveToLast()) {
                            do {
                                if (Thread.interrupted()) return;
                                long imageId = imagesCursor.getLong(imagesCursor.getColumnIndex(projection_Image[0]));
                                String imageName = imagesCursor.getString(imagesCursor.getColumnIndex(projection_Image[1]));
                                String imagePath = imagesCursor.getString(imagesCursor.getColumnIndex(projection_Image[2]));

                                boolean isSelected = selectedImageSet.contains(imageId);
                                if (isSelected) {
                                    selected_image++;
                                }
                                File file = new File(imagePath);
                                if (file.exists()) {
                                    imageList.add(new Image(imageId, imageName, imagePath, isSelected));
                                }
                            } while (imagesCursor.moveToPrevious());
                        }
                        imagesCursor.close();

                        if (images == null) {
                            images = new ArrayList<Image>();
                        }
                        images.clear();
                        images.addAll(imageList);
                        sendMessageImage(2002, selected_image);
                        return;
                    }

                    Image image = images.get(j);
                    File file = new File(image.path);
                    if (file.exists() && image.isSelected) {
                        selectedImageSet.add(image.id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        /**
         * Keeps the selection across reloads: the ids of entries that are still selected and still
         * on disk are saved, then marked again on the new rows.
         */
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            try {
                if (adapter_Image == null) {
                    sendMessageImage(2001);
                }
                HashSet<Long> selectedImageSet = new HashSet<Long>();

                // keep the ids of images that are still selected and exist
                if (images != null) {
                    for (int j = 0, i = images.size(); j < i; j++) {
                        Image image = images.get(j);
                        File file = new File(image.path);
                        if (file.exists() && image.isSelected) {
                            selectedImageSet.add(image.id);
                        }
                    }
                }

                ContentResolver cr = GalleryActivity.this.getContentResolver();
                // Picks rows by bucket display name in ascending DATE_ADDED order; reading from
                // the last row gives the grid newest first.
                Cursor imagesCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection_Image, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?", new String[]{album}, MediaStore.Images.Media.DATE_ADDED);
                if (imagesCursor == null) {
                    sendMessageImage(2005);
                    return;
                }
                ArrayList<Image> imageList = new ArrayList<Image>(imagesCursor.getCount());
                int selected_image = 0;
                if (imagesCursor.moveToLast()) {
                    do {
                        if (Thread.interrupted()) {
                            // publish what was read so far, without a selection count
                            selected_image = 0;
                            break;
                        }
                        long imageId = imagesCursor.getLong(imagesCursor.getColumnIndex(projection_Image[0]));
                        String imageName = imagesCursor.getString(imagesCursor.getColumnIndex(projection_Image[1]));
                        String imagePath = imagesCursor.getString(imagesCursor.getColumnIndex(projection_Image[2]));

                        boolean isSelected = selectedImageSet.contains(imageId);
                        if (isSelected) {
                            // Counts the rows that stay selected; this count reaches the handler
                            // as arg1 and becomes the action mode title.
                            selected_image++;
                        }
                        File file = new File(imagePath);
                        // Rows whose file is gone are left out of the grid, but a selected one
                        // still adds to selected_image above.
                        if (file.exists()) {
                            imageList.add(new Image(imageId, imageName, imagePath, isSelected));
                        }
                    } while (imagesCursor.moveToPrevious());
                }
                imagesCursor.close();

                // Made here when still null, because the 2002 handler clears and refills images
                // and would fail on null.
                if (images == null) {
                    images = new ArrayList<Image>();
                }
                // The handler clears and refills the list in place rather than replacing it, so
                // the images object first handed to CustomImageSelectAdapter stays the one shown.
                if (handler_image != null)
                    handler_image.obtainMessage(2002, selected_image, 0, imageList).sendToTarget();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }



}
